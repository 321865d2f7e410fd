/*
 * Holds shared game-wide settings and integer tables as public static fields with no methods, so
 * any class can read or change them directly. Every number in the frame tables has a matching
 * "N.png" name in IMAGE_NAMES, but GameData itself does nothing with them. SCREEN_HEIGHT takes its
 * value from GameConstants once, when this class is initialized, and does not follow later changes
 * there.
 */
package com.bf.data;

public final class GameData {
    public static final int[] INDEXES = new int[]{0, 1, 2};
    /**
     * Entries come in pairs. Each even index holds an image file name and the next odd index holds
     * a numeric string, so the name at index i goes with the value at i + 1.
     */
    public static final String[] IMAGE_NAMES = new String[]{"0.png", "663", "1.png", "173", "10.png", "21668", "100.png", "886", "107.png", "34123", "110.png", "8956", "111.png", "23097", "114.png", "10845", "115.png", "23563", "118.png", "3017", "119.png", "30424", "121.png", "15143", "122.png", "1358", "123.png", "6399", "126.png", "877", "127.png", "4953", "130.png", "795", "131.png", "6023", "134.png", "412", "135.png", "4891", "138.png", "840", "139.png", "1762", "140.png", "1896", "141.png", "1739", "142.png", "1659", "143.png", "1743", "151.png", "240", "155.png", "242", "156.png", "332", "157.png", "269", "158.png", "383", "159.png", "415", "16.png", "189", "160.png", "329", "164.png", "940", "166.png", "1028", "167.png", "355", "17.png", "23414", "170.png", "684", "172.png", "209", "173.png", "568", "176.png", "740", "177.png", "398", "178.png", "441", "179.png", "455", "185.png", "896", "189.png", "1358", "190.png", "1339", "191.png", "1437", "192.png", "414", "193.png", "1237", "194.png", "1205", "195.png", "1279", "196.png", "1277", "197.png", "1305", "198.png", "1430", "199.png", "1460", "2.png", "240", "200.png", "532", "201.png", "772", "202.png", "636", "203.png", "1736", "209.png", "545", "217.png", "397", "218.png", "421", "219.png", "613", "220.png", "666", "221.png", "142", "222.png", "142", "23.png", "1319", "237.png", "463", "24.png", "1279", "240.png", "2114", "241.png", "2409", "242.png", "2092", "243.png", "2603", "244.png", "247", "245.png", "628", "246.png", "535", "247.png", "726", "248.png", "401", "249.png", "565", "25.png", "1198", "250.png", "594", "251.png", "567", "252.png", "527", "253.png", "567", "254.png", "615", "255.png", "554", "26.png", "1222", "265.png", "1965", "27.png", "1281", "29.png", "386", "30.png", "152", "31.png", "152", "36.png", "787", "80.png", "9741", "81.png", "8948", "82.png", "8737", "83.png", "8642", "84.png", "8799", "85.png", "181", "87.png", "46848", "97.png", "1150", "98.png", "882", "99.png", "425"};
    public static boolean musicEnabled = false;
    public static int SCREEN_WIDTH = 240;
    public static int SCREEN_HEIGHT = GameConstants.SCREEN_HEIGHT;
    public static int startIndex = 0;
    public static int platform = 1;
    public static boolean fullScreen = false;
    public static int[] hudFrames = new int[]{23, 24, 25, 26, 27};
    public static int[] menuFrames = new int[]{80, 81, 82, 83, 84};
    public static int[] shopItemFrames = new int[]{97, 98, 99, 100};
    /**
     * Holds the same four numbers as shopItemFrames but is a separate array, so changing one does
     * not change the other.
     */
    public static int[] luckyItemFrames = new int[]{97, 98, 99, 100};
    /**
     * Eight rows of four numbers. In each row the first three entries are equal and the fourth
     * differs, for example 107, 107, 107, 110.
     */
    public static int[][] sceneryFrames = new int[][]{{107, 107, 107, 110}, {111, 111, 111, 114}, {115, 115, 115, 118}, {119, 119, 119, 122}, {123, 123, 123, 126}, {127, 127, 127, 130}, {131, 131, 131, 134}, {135, 135, 135, 138}};
    public static int[] shipFrames = new int[]{139, 140, 141, 142, 143};
    public static int[] wingmanFrames = new int[]{173, 173, 173};
    public static int[] enemyFrames = new int[]{189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200};
    public static int[] bossFrames = new int[]{240, 241, 242, 243};
    public static int[] pickupFrames = new int[]{245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255};
}
