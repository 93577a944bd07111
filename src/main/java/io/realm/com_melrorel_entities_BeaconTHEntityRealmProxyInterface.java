/*
 * Declares Realm-style realmGet$/realmSet$ accessor pairs for a record of three int fields (id,
 * major, minor) and two String fields (uuid, name).
 */
package io.realm;

public interface com_melrorel_entities_BeaconTHEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$major();
    public void realmSet$major(int value);
    public int realmGet$minor();
    public void realmSet$minor(int value);
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
