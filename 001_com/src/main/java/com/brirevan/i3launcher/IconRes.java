/*
 * Holds drawable resource IDs for portrait icons as compile-time int constants inside a nested
 * class that cannot be instantiated. Each portrait name has three entries: a base one, a big one
 * and a small one. Callers pick an icon by referring to the field directly. The values are fixed
 * literals, so they must match the IDs the app's resources were built with, and editing one here
 * does not change the resource it refers to.
 */
package com.brirevan.i3launcher;

public final class IconRes {
  /**
   * The private constructor means the outer holder only acts as a namespace for its nested class
   * and is never instantiated.
   */
  private IconRes() {
  }

  /**
   * Fields follow the pattern name, name_big, name_small, and the literals rise in steps of one in
   * that same order.
   */
  public static final class Drawable2 {
    public static final int ic_portrait_brother = 0x7f070341;
    public static final int ic_portrait_brother_big = 0x7f070342;
    public static final int ic_portrait_brother_small = 0x7f070343;
    public static final int ic_portrait_default = 0x7f070344;
    public static final int ic_portrait_default_big = 0x7f070345;
    public static final int ic_portrait_default_small = 0x7f070346;
    public static final int ic_portrait_father = 0x7f070347;
    public static final int ic_portrait_father_big = 0x7f070348;
    public static final int ic_portrait_father_small = 0x7f070349;
    public static final int ic_portrait_friend = 0x7f07034a;
    public static final int ic_portrait_friend_big = 0x7f07034b;
    public static final int ic_portrait_friend_small = 0x7f07034c;
    public static final int ic_portrait_grandfather = 0x7f07034d;
    public static final int ic_portrait_grandfather_big = 0x7f07034e;
    public static final int ic_portrait_grandfather_small = 0x7f07034f;
    public static final int ic_portrait_grandma = 0x7f070350;
    public static final int ic_portrait_grandma_big = 0x7f070351;
    public static final int ic_portrait_grandma_small = 0x7f070352;
    public static final int ic_portrait_grandmother = 0x7f070353;
    public static final int ic_portrait_grandmother_big = 0x7f070354;
    public static final int ic_portrait_grandmother_small = 0x7f070355;
    public static final int ic_portrait_grandpa = 0x7f070356;
    public static final int ic_portrait_grandpa_big = 0x7f070357;
    public static final int ic_portrait_grandpa_small = 0x7f070358;
    public static final int ic_portrait_mother = 0x7f070359;
    public static final int ic_portrait_mother_big = 0x7f07035a;
    public static final int ic_portrait_mother_small = 0x7f07035b;
    public static final int ic_portrait_sister = 0x7f07035c;
    public static final int ic_portrait_sister_big = 0x7f07035d;
    public static final int ic_portrait_sister_small = 0x7f07035e;
    public static final int ic_portrait_stranger = 0x7f07035f;
    public static final int ic_portrait_stranger_big = 0x7f070360;
    public static final int ic_portrait_stranger_small = 0x7f070361;
    public static final int ic_portrait_teacher = 0x7f070362;
    public static final int ic_portrait_teacher_big = 0x7f070363;
    public static final int ic_portrait_teacher_small = 0x7f070364;

    /**
     * Blocks instantiation, since the class exists only for its static fields.
     */
    private Drawable2() {
    }
  }
}
