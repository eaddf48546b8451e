/*
 * Reports the platform this build targets by returning the fixed string "forge" on every call.
 */
package architectury_inject_beautiful_statistics_screen_common_3e293a070d03464aa7d5482c4cc1cb8e_8dfb4ae11f4dc22064960029771c62f7f59196bd809acef484fe24d6c8030bfebeautifulstatscommon12SNAPSHOTdevjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
