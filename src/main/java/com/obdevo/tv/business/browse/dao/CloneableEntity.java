/*
 * Marks an entity type that can hand back a copy of itself through clone.
 */
package com.obdevo.tv.business.browse.dao;

public interface CloneableEntity {
    Object clone();
}
