// Stand-in for com.bum.glide.load.DataSource (repackaged Glide 4): the same values as Glide 4.9.0's DataSource.
package com.bum.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
