/*
 * Holds the path pieces for image locations: an images root, then a player or staff segment, then
 * a body, face, neck or hair part, each ending in a slash so they can be joined directly.
 */
package com.cytanor.network;

public class FBMImages {
    public static final String TYPE_IMAGE = "/images/";

    public static final String TYPE_PLAYER = "player/";
    public static final String PLAYER_BODY = "body/";
    public static final String PLAYER_FACE = "face/";
    public static final String PLAYER_NECK = "neck/";
    public static final String PLAYER_HAIR = "hair/";

    public static final String TYPE_STAFF = "staff/";
    public static final String STAFF_BODY = "body/";
    public static final String STAFF_FACE = "face/";
    public static final String STAFF_NECK = "neck/";
    public static final String STAFF_HAIR = "hair/";
}
