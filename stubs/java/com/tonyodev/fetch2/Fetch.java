// Stand-in for the unserved Fetch2 download library: only used as a field type.
package com.tonyodev.fetch2;

public interface Fetch {
}
