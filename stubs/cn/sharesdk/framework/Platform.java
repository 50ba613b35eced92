/*
 * Stand-in for a share platform (a sign-in service that can't be had here): its name and the
 * signed-in user's data, which the app or a test puts into its PlatformDb.
 */
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The parameters of a share. */
    public static class ShareParams {
    }
}
