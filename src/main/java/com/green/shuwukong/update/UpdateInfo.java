/*
 * Version details that UpdateDialog shows; force 1 makes the update mandatory.
 */
package com.green.shuwukong.update;

public class UpdateInfo {
    public int update;
    public String downloadUrl;
    public int force;
    public String remark;
    public String version;
}
