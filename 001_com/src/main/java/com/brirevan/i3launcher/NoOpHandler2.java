package com.brirevan.i3launcher;

/**
 * 凡是出现 NoOp (No Operation)的地方,都是表示什么都不做
 */
public class NoOpHandler2 {
    /**
     * Empty body: calling it never touches the database.
     */
    public void handle(DatabaseHelper database){}
}
