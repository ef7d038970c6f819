/*
 * Mutable bean for one searched trip: start and end names with their coordinates, plus a route
 * policy number.
 */
package com.talratix.bus.entity;

/**
 * greenDAO entity of TRANSFER_ENTITY: one searched trip (names and coordinates as text, policy 0-2).
 */
public class TransferEntity {

    /**
     * A boxed Long, so a trip that is not yet stored can carry a null id.
     */
    private Long id;
    private String startName;
    /**
     * Coordinates are kept as text, so callers must parse them before use, and a malformed string
     * is only found at that point.
     */
    private String startLat;
    private String startLon;
    private String endName;
    private String endLat;
    private String endLon;
    /**
     * Nothing here enforces the 0 to 2 range; any int is accepted and stored.
     */
    private int policy;

    public TransferEntity() {
    }

    /**
     * Arguments follow field order: start before end, and latitude before longitude in each pair.
     */
    public TransferEntity(Long id, String startName, String startLat, String startLon, String endName, String endLat, String endLon, int policy) {
        this.id = id;
        this.startName = startName;
        this.startLat = startLat;
        this.startLon = startLon;
        this.endName = endName;
        this.endLat = endLat;
        this.endLon = endLon;
        this.policy = policy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLon() {
        return endLon;
    }

    public void setEndLon(String endLon) {
        this.endLon = endLon;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }
}
