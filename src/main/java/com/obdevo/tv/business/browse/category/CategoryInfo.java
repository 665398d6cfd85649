/*
 * An immutable result of a FileTypes lookup; both fields are final and public.
 */
package com.obdevo.tv.business.browse.category;

/**
 * The file type (one of FileTypes' constants) and its mime type.
 */
public class CategoryInfo {
    public final int type;
    public final String mime;

    public CategoryInfo(int type, String mime) {
        this.type = type;
        this.mime = mime;
    }
}
