/*
 * Models a nearby-places result: a code, a message and a list of waypoints, each with a distance,
 * name, location values, hint and node ids. Besides plain accessors, it derives a deduplicated
 * list of waypoint names. That list is cached in one field, which a second method also uses and
 * fills with a fixed list of sample names.
 */
package com.elrovio.beautyplus.location;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Nearby implements Serializable {

    private String code;
    private String message;
    /**
     * Lazily built name cache shared by getValidWaypointNames and getTestWaypointNames; null means
     * it has not been built yet.
     */
    private List<String> validWaypointNames;

    private List<WaypointsBean> waypoints;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds the list once and returns the same instance afterwards, so a later setWaypoints does
     * not change it. Null, empty and already-seen names are skipped, keeping first-seen order:
     * names "A", "", "A", "B" give ["A", "B"]. With no waypoints the result is an empty list, not
     * null.
     */
    public List<String> getValidWaypointNames() {
        if (validWaypointNames != null)
            return validWaypointNames;
        validWaypointNames = new ArrayList<>();
        if (waypoints == null || waypoints.isEmpty())  {
            return validWaypointNames;
        }
        for (Nearby.WaypointsBean pointsBean : waypoints) {
            String name = pointsBean.getName();
            if (TextUtils.isEmpty(name) || validWaypointNames.contains(name)) {
                continue;
            }

            validWaypointNames.add(name);
        }

        return validWaypointNames;
    }

    /**
     * Returns the cache if either method already filled it. Otherwise it fills the cache with
     * fixed names, which getValidWaypointNames then also returns.
     */
    public List<String> getTestWaypointNames() {
        if (validWaypointNames != null)
            return validWaypointNames;
        validWaypointNames = new ArrayList<>();
        validWaypointNames.add("软件园二期");
        validWaypointNames.add("正莲寺桥");
        validWaypointNames.add("望海路8号");
        validWaypointNames.add("望海路6号");
        validWaypointNames.add("国道43号");
        validWaypointNames.add("望海路18号");
        validWaypointNames.add("示例大厦");
        validWaypointNames.add("佰翔酒店");
        validWaypointNames.add("中国移动咪咕动漫有限公司");
        validWaypointNames.add("厦门市软件园");
        validWaypointNames.add("腾讯众创空间（厦门）");
        validWaypointNames.add("厦门大学出版社");
        validWaypointNames.add("软件园二期篮球场");
        validWaypointNames.add("中国移动公司");
        validWaypointNames.add("厦门吉比特网络技术股份有限公司");
        validWaypointNames.add("四三九九网络股份有限公司");
        validWaypointNames.add("吉联");
        validWaypointNames.add("美亚柏科大厦");
        validWaypointNames.add("吉比特大厦");
        validWaypointNames.add("星巴克（厦门软件园分店）");
        validWaypointNames.add("四季酒家");
        return validWaypointNames;
    }

    public List<WaypointsBean> getWaypoints() {
        return waypoints;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWaypoints(List<WaypointsBean> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * One waypoint entry; every field is stored and returned as given, with no checks.
     */
    public static class WaypointsBean implements Serializable {
        private double distance;
        private String name;
        private List<Double> location;
        private String hint;
        private List<Long> nodes;

        public double getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public List<Double> getLocation() {
            return location;
        }

        public String getHint() {
            return hint;
        }

        public List<Long> getNodes() {
            return nodes;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setNodes(List<Long> nodes) {
            this.nodes = nodes;
        }
    }
}
