/*
 * Names the telephone device interface: its namespace, an interface name and the header names of
 * three directives, which PhoneCallDeviceModule matches in handle and prefixes with its name to
 * register payload classes.
 */
package com.brirevan.i3launcher;

public class TelephoneInterfaceConstants {


  public static final String NAMESPACE = "ai.dueros.device_interface.extensions.telephone";
  public static final String INTERFACE_NAME = "PhonecallInterface";


  /**
   * Directive的header name列表
   */
  public static final class DirectiveNames {

    /**
     * 拨打指定联系人电话。
     */
    public static final class PhonecallByNameDirective {

      public static final String NAME = "PhonecallByName";
    }

    /**
     * Header name for choosing a callee; handle pairs it with SelectCalleePayload.
     */
    public static final class SelectCalleeDirective {

      public static final String NAME = "SelectCallee";
    }

    /**
     * 拨打指定号码电话。
     */
    public static final class PhonecallByNumberDirective {

      public static final String NAME = "PhonecallByNumber";
    }


  }

}
