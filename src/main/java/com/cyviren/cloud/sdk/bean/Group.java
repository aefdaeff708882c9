/*
 * Plain data holder with public fields and a no-argument constructor, filled from the group list
 * answer; toString prints all three fields.
 */
package com.cyviren.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A device group of the user, as the group list returns it ("groupInfo"). pid is the owner's user
 * id. Devices name their group by id (CloudDevice.gid).
 */
public class Group implements Serializable {
    /**
     * Fixed, so serialized groups stay readable.
     */
    private static final long serialVersionUID = -6311454180563373817L;

    public int id;
    public int pid;
    public String name;

    public Group() {
    }

    @Override
    public String toString() {
        return "Group{" +
                "id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                '}';
    }
}
