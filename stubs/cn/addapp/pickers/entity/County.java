package cn.addapp.pickers.entity;

/**
 * Stand-in for the addapp pickers' County entity (the library is not served): a county or
 * district of a City.
 */
public class County {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
