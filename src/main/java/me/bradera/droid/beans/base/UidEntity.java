/*
 * Pairs a uuid string with an integer type code. isPersonal and isOrganization test that code
 * against 0 and 1, so any other value makes both false.
 */
package me.bradera.droid.beans.base;

public class UidEntity {
    public static final int TYPE_PERSONAL = 0;
    public static final int TYPE_ORGANIZATION = 1;

    String mUuid;
    int mType;

    public UidEntity(String uuid, int type) {
        mUuid = uuid;
        mType = type;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isPersonal() {
        return mType == TYPE_PERSONAL;
    }

    public boolean isOrganization() {
        return mType == TYPE_ORGANIZATION;
    }
}
