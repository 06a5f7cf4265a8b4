/*
 * Package name constants; LAUNCHER_PKG is the value PushHostConfig takes as its host package when
 * it initialises.
 */
package com.brirevan.i3launcher;

public interface PackageNames2 {

    String LAUNCHER_PKG = "com.brirevan.i3launcher";

    String WATCH_PKG = "com.brirevan.watch" ;

    String IMOO_PKG = "com.brirevan.watch.imoo";

    String HKMOTW_PKG = "com.brirevan.watch.hkmotw";

    String PHONE_SAMPLE_PKG = "com.brirevan.im.phonesample";

    String WATCH_TEST_PKG = "com.brirevan.im.watchtest";

}
