// Stand-in for Huawei HMS location (not served here): only the members this app calls.
package com.huawei.hms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations != null
                ? Collections.unmodifiableList(new ArrayList<>(locations))
                : Collections.<Location>emptyList());
    }

    public List<Location> getLocations() {
        return locations;
    }
}
