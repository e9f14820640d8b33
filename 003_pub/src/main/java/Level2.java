/**
 * Fixed table of 102 constants with ids 0 to 101 in declaration order, each paired with a weight
 * from -2 to 26; both values are stored multiplied by fixed constants. The class also holds the
 * shared UserSettings that GameUtil2.updateNearby reads, plus two small static helpers.
 */
public class Level2 implements Keyed {
   /**
    * Not assigned in this class. GameUtil2.updateNearby reads its area effect level to scale
    * ambient volume and releases both streams of a sound that is active and in range when that
    * level is 0.
    */
   static UserSettings settings;
   /**
    * Static fields are created in declaration order when the class initializes. level20, level33,
    * level42, level55 and level56 are package-private, and the rest are public.
    */
   public static final Level2 level0 = new Level2(0, 15);
   public static final Level2 level1 = new Level2(1, 3);
   public static final Level2 level2 = new Level2(2, 10);
   public static final Level2 level3 = new Level2(3, -1);
   public static final Level2 level4 = new Level2(4, -1);
   public static final Level2 level5 = new Level2(5, 3);
   public static final Level2 level6 = new Level2(6, 7);
   public static final Level2 level7 = new Level2(7, 16);
   public static final Level2 level8 = new Level2(8, -1);
   /**
    * Weights of -1 and -2 occur next to 0 and positive values, and nothing in this class treats
    * them differently.
    */
   public static final Level2 level9 = new Level2(9, -2);
   public static final Level2 level10 = new Level2(10, 3);
   public static final Level2 level11 = new Level2(11, 11);
   public static final Level2 level12 = new Level2(12, 3);
   public static final Level2 level13 = new Level2(13, 6);
   public static final Level2 level14 = new Level2(14, 3);
   public static final Level2 level15 = new Level2(15, -1);
   public static final Level2 level16 = new Level2(16, 26);
   public static final Level2 level17 = new Level2(17, 8);
   public static final Level2 level18 = new Level2(18, 8);
   public static final Level2 level19 = new Level2(19, 7);
   static final Level2 level20 = new Level2(20, 1);
   public static final Level2 level21 = new Level2(21, 22);
   public static final Level2 level22 = new Level2(22, -1);
   public static final Level2 level23 = new Level2(23, 8);
   public static final Level2 level24 = new Level2(24, 8);
   public static final Level2 level25 = new Level2(25, 1);
   public static final Level2 level26 = new Level2(26, 10);
   public static final Level2 level27 = new Level2(27, 11);
   public static final Level2 level28 = new Level2(28, 7);
   public static final Level2 level29 = new Level2(29, 7);
   public static final Level2 level30 = new Level2(30, 4);
   public static final Level2 level31 = new Level2(31, 4);
   public static final Level2 level32 = new Level2(32, 1);
   static final Level2 level33 = new Level2(33, 2);
   public static final Level2 level34 = new Level2(34, 7);
   public static final Level2 level35 = new Level2(35, -2);
   public static final Level2 level36 = new Level2(36, -1);
   public static final Level2 level37 = new Level2(37, 3);
   public static final Level2 level38 = new Level2(38, -1);
   public static final Level2 level39 = new Level2(39, 3);
   public static final Level2 level40 = new Level2(40, 7);
   public static final Level2 level41 = new Level2(41, 3);
   static final Level2 level42 = new Level2(42, 7);
   public static final Level2 level43 = new Level2(43, 4);
   public static final Level2 level44 = new Level2(44, 5);
   public static final Level2 level45 = new Level2(45, 2);
   public static final Level2 level46 = new Level2(46, 1);
   public static final Level2 level47 = new Level2(47, -1);
   public static final Level2 level48 = new Level2(48, 3);
   public static final Level2 level49 = new Level2(49, 0);
   public static final Level2 level50 = new Level2(50, -2);
   public static final Level2 level51 = new Level2(51, 16);
   public static final Level2 level52 = new Level2(52, 11);
   public static final Level2 level53 = new Level2(53, 4);
   public static final Level2 level54 = new Level2(54, 0);
   static final Level2 level55 = new Level2(55, -1);
   static final Level2 level56 = new Level2(56, -1);
   public static final Level2 level57 = new Level2(57, 4);
   public static final Level2 level58 = new Level2(58, 0);
   public static final Level2 level59 = new Level2(59, 15);
   public static final Level2 level60 = new Level2(60, 3);
   public static final Level2 level61 = new Level2(61, 2);
   public static final Level2 level62 = new Level2(62, -1);
   public static final Level2 level63 = new Level2(63, 8);
   public static final Level2 level64 = new Level2(64, 11);
   public static final Level2 level65 = new Level2(65, -1);
   public static final Level2 level66 = new Level2(66, 6);
   public static final Level2 level67 = new Level2(67, 8);
   public static final Level2 level68 = new Level2(68, -1);
   public static final Level2 level69 = new Level2(69, -1);
   public static final Level2 level70 = new Level2(70, -1);
   public static final Level2 level71 = new Level2(71, -1);
   public static final Level2 level72 = new Level2(72, 3);
   public static final Level2 level73 = new Level2(73, 7);
   public static final Level2 level74 = new Level2(74, 3);
   public static final Level2 level75 = new Level2(75, -1);
   public static final Level2 level76 = new Level2(76, 0);
   public static final Level2 level77 = new Level2(77, 6);
   public static final Level2 level78 = new Level2(78, 9);
   public static final Level2 level79 = new Level2(79, -1);
   public static final Level2 level80 = new Level2(80, 8);
   public static final Level2 level81 = new Level2(81, 0);
   public static final Level2 level82 = new Level2(82, 1);
   public static final Level2 level83 = new Level2(83, -1);
   public static final Level2 level84 = new Level2(84, -1);
   public static final Level2 level85 = new Level2(85, 8);
   public static final Level2 level86 = new Level2(86, 8);
   public static final Level2 level87 = new Level2(87, 2);
   public static final Level2 level88 = new Level2(88, 7);
   public static final Level2 level89 = new Level2(89, 7);
   public static final Level2 level90 = new Level2(90, 8);
   public static final Level2 level91 = new Level2(91, -1);
   public static final Level2 level92 = new Level2(92, 3);
   public static final Level2 level93 = new Level2(93, 2);
   public static final Level2 level94 = new Level2(94, 15);
   public static final Level2 level95 = new Level2(95, -2);
   public static final Level2 level96 = new Level2(96, 4);
   public static final Level2 level97 = new Level2(97, 15);
   public static final Level2 level98 = new Level2(98, -1);
   public static final Level2 level99 = new Level2(99, 7);
   public static final Level2 level100 = new Level2(100, 3);
   public static final Level2 level101 = new Level2(101, 9);
   /**
    * Holds the constructor's id times -1672712557 with int wraparound. The multiplier is odd, so
    * distinct ids stay distinct and only id 0 is stored as 0.
    */
   final int id;
   /**
    * Holds the weight times 1436451967, so equal weights give equal stored values; for example,
    * every -1 entry stores the same number.
    */
   final int weight;

   /**
    * Neither value is checked, so negative weights and any id are accepted as given.
    */
   Level2(int id, int weight) {
      this.id = id * -1672712557;
      this.weight = weight * 1436451967;
   }

   /**
    * Tells whether sequence has a following link; sequence must be non-null.
    */
   public static boolean isLinked(AnimationSequence sequence) {
      return sequence.next != null;
   }

   public static int countItems(TextLayout layout) {
      return layout == null?layout.getGlyphCount3():layout.glyphs.size();
   }
}
