/*
 * Models a guest-list reply: a count and a maximum kept as strings, the guest entries, and a
 * shareable-slot figure derived from both. getGuestCount prefers the real list size, getGuestMax
 * parses its string, and getCanShareCount subtracts the two. GuestListBean compares guests by
 * GuestID so removeGuest can drop one by ID.
 */
package com.cydara.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {

    /**
     * Stored as strings as received; GuestMax defaults to "10" when no value is set.
     */
    private String GuestCount = "0";
    private String GuestMax = "10";

    private ArrayList<GuestListBean> GuestList;

    private int CanShareCount;

    /**
     * Uses the list size whenever GuestList is present, even if GuestCount disagrees; the string
     * is parsed only when there is no list.
     */
    public int getGuestCount() {
        int count = 0;
        if (GuestList != null) {
            count = GuestList.size();
        } else {
            try {
                count = Integer.parseInt(GuestCount);
            } catch (NumberFormatException e) {
                // A non-numeric count such as "" is logged and counted as 0.
                Log.e("cydara", "NumberFormatException getGuestCount error :" + GuestCount);
            }
        }
        return count;
    }

    public void setGuestCount(String GuestCount) {
        this.GuestCount = GuestCount;
    }

    public ArrayList<GuestListBean> getGuestList() {
        return GuestList;
    }

    public void setGuestList(ArrayList<GuestListBean> GuestList) {
        this.GuestList = GuestList;
    }

    public int getGuestMax() {
        int count = 0;
        try {
            count = Integer.parseInt(GuestMax);
        } catch (NumberFormatException e) {
            // A bad value makes the maximum 0, which in turn makes getCanShareCount 0.
            Log.e("cydara", "NumberFormatException getGuestMax error :" + GuestMax);
        }
        return count;
    }

    public void setGuestMax(String guestMax) {
        GuestMax = guestMax;
    }

    public int getCanShareCount() {
        // Worked out on each call: with GuestMax "10" and 3 guests in the list this is 7; with 12
        // guests it would be -2, clamped to 0.
        return Math.max(getGuestMax() - getGuestCount(), 0);
    }

    public void setCanShareCount(int canShareCount) {
        CanShareCount = canShareCount;
    }

    /**
     * ArrayList.remove calls equals on the given guest, so the first entry with the same non-empty
     * GuestID is removed; a guest without an ID matches nothing.
     */
    public void removeGuest(GetGuestListResult.GuestListBean guest) {
        if (GuestList != null && GuestList.size() > 0) {
            GuestList.remove(guest);
        }
    }

    @Override
    public String toString() {
        return "GetGuestListResult{" +
            super.toString() +
            "GuestCount='" + GuestCount + '\'' +
            ", GuestList=" + GuestList +
            '}';
    }

    public static class GuestListBean implements Serializable {
        private String GuestID;
        private String ImageID;
        private String ImageURL;
        private String Permission;
        private String Name;
        private String CreateTime;

        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String GuestID) {
            this.GuestID = GuestID;
        }

        public String getImageID() {
            return ImageID;
        }

        public void setImageID(String ImageID) {
            this.ImageID = ImageID;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String ImageURL) {
            this.ImageURL = ImageURL;
        }

        public String getPermission() {
            return Permission;
        }

        public void setPermission(String Permission) {
            this.Permission = Permission;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        @Override
        public boolean equals(Object obj) {
            // Two beans are equal only when both GuestIDs are non-empty and identical; the other
            // fields are ignored.
            if (obj != null && obj instanceof GuestListBean) {
                GuestListBean temp = (GuestListBean) obj;
                if (!TextUtils.isEmpty(GuestID) && !TextUtils.isEmpty(temp.GuestID)) {
                    return GuestID.equals(temp.getGuestID());
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Matches equals: beans with the same GuestID share a hash, and an empty or null ID
            // hashes to 0.
            return TextUtils.isEmpty(GuestID) ? 0 : GuestID.hashCode();
        }

        @Override
        public String toString() {
            return "GuestListBean{" +
                "GuestID='" + GuestID + '\'' +
                ", ImageID='" + ImageID + '\'' +
                ", ImageURL='" + ImageURL + '\'' +
                ", Permission='" + Permission + '\'' +
                ", Name='" + Name + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                '}';
        }
    }
}
