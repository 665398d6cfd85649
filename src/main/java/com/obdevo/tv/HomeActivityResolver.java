/*
 * The answer follows StorageConfig.currentCategory as it stands at the moment of the call.
 */
package com.obdevo.tv;

/**
 * The home screen is the activity of the configured category.
 */
public class HomeActivityResolver {
    public static Class<?> getHomeActivity() {
        return StorageConfig.currentCategory.getActivityClass();
    }
}
