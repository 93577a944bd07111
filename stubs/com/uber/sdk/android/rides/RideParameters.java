// Stand-in for the Uber SDK (RideParameters): the drop-off of a requested ride (pickup is the rider's location); written for this project.
package com.uber.sdk.android.rides;

public class RideParameters {
    private final Double dropoffLatitude;
    private final Double dropoffLongitude;
    private final String dropoffAddress;

    private RideParameters(Builder b) {
        dropoffLatitude = b.dropoffLatitude;
        dropoffLongitude = b.dropoffLongitude;
        dropoffAddress = b.dropoffAddress;
    }

    public Double getDropoffLatitude() { return dropoffLatitude; }
    public Double getDropoffLongitude() { return dropoffLongitude; }
    public String getDropoffAddress() { return dropoffAddress; }

    public static class Builder {
        private Double dropoffLatitude;
        private Double dropoffLongitude;
        private String dropoffAddress;

        /** The only pickup the stand-in's ride link knows. */
        public Builder setPickupToMyLocation() {
            return this;
        }

        /**
         * nickname is dropped here; the Uber SDK keeps it as the drop-off nickname.
         */
        public Builder setDropoffLocation(Double latitude, Double longitude, String nickname, String address) {
            dropoffLatitude = latitude;
            dropoffLongitude = longitude;
            dropoffAddress = address;
            return this;
        }

        public RideParameters build() {
            return new RideParameters(this);
        }
    }
}
