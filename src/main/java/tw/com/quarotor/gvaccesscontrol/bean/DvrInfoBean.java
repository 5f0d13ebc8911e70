/*
 * Holds the connection settings of one DVR entry as a mutable bean: address, three separate ports,
 * login, camera id and names, type and brand id. It can be serialized or copied with clone, and
 * apart from its getters and setters it has no other behaviour.
 */
package tw.com.quarotor.gvaccesscontrol.bean;

import java.io.Serializable;

public class DvrInfoBean implements Cloneable, Serializable {
    /**
     * Object.clone copies the fields one by one. Every field is a primitive or an immutable
     * String, so the copy shares no mutable state with the original. Because the class implements
     * Cloneable, the catch branch that returns null is not reached.
     */
    @Override
    public DvrInfoBean clone() {
        try {
            return (DvrInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    private int dvr_id;
    private String dvr_ip;
    /**
     * dvr_port, dvr_cmd_port and dvr_viewlog_port are kept apart, and each stays 0 until it is
     * set.
     */
    private int dvr_port;
    private int dvr_cmd_port;
    private int dvr_viewlog_port;

    private String dvr_username;
    private String dvr_passwrord;

    private int dvr_cam_id;
    private String dvr_name;
    private String dvr_type;
    private String dvr_cam_name;

    private int brand_id;

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after fields are added;
     * changing the number makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2060123544600214481L;

    public int getDvr_id() {
        return dvr_id;
    }

    public void setDvr_id(int dvr_id) {
        this.dvr_id = dvr_id;
    }

    public String getDvr_ip() {
        return dvr_ip;
    }

    public void setDvr_ip(String dvr_ip) {
        this.dvr_ip = dvr_ip;
    }

    public int getDvr_port() {
        return dvr_port;
    }

    public void setDvr_port(int dvr_port) {
        this.dvr_port = dvr_port;
    }

    public int getDvr_cmd_port() {
        return dvr_cmd_port;
    }

    public void setDvr_cmd_port(int dvr_cmd_port) {
        this.dvr_cmd_port = dvr_cmd_port;
    }

    public int getDvr_viewlog_port() {
        return dvr_viewlog_port;
    }

    public void setDvr_viewlog_port(int dvr_viewlog_port) {
        this.dvr_viewlog_port = dvr_viewlog_port;
    }

    public String getDvr_username() {
        return dvr_username;
    }

    public void setDvr_username(String dvr_username) {
        this.dvr_username = dvr_username;
    }

    public String getDvr_passwrord() {
        return dvr_passwrord;
    }

    public void setDvr_passwrord(String dvr_passwrord) {
        this.dvr_passwrord = dvr_passwrord;
    }

    public int getDvr_cam_id() {
        return dvr_cam_id;
    }

    public void setDvr_cam_id(int dvr_cam_id) {
        this.dvr_cam_id = dvr_cam_id;
    }

    public String getDvr_name() {
        return dvr_name;
    }

    public void setDvr_name(String dvr_name) {
        this.dvr_name = dvr_name;
    }

    public String getDvr_type() {
        return dvr_type;
    }

    public void setDvr_type(String dvr_type) {
        this.dvr_type = dvr_type;
    }

    public String getDvr_cam_name() {
        return dvr_cam_name;
    }

    public void setDvr_cam_name(String dvr_cam_name) {
        this.dvr_cam_name = dvr_cam_name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    /**
     * Static accessor for the stream version constant above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
