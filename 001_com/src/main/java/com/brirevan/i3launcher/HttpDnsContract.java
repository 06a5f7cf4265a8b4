/*
 * Shared string constants: method names, a content-provider authority pattern and path, and column
 * names for domain records and the enable setting.
 */
package com.brirevan.i3launcher;

public interface HttpDnsContract {

    String METHOD_CHECK_IP_EXPIRE = "checkIpExpire";
    String METHOD_CHECK_IP_OVER_TIME = "checkIpOverTime";
    String METHOD_DECREASE_IP_PRIORITY = "decreaseIpPriority";
    String METHOD_CLEAR = "clear";

    /**
     * String.format fills %s with one argument, giving an authority that ends in
     * .com.brirevan.httpdns.provider.
     */
    String PROVIDER_AUTHORITY_FORMAT = "%s" + ".com.brirevan.httpdns.provider";
    String DOMAIN_PATH = "DomainModel/*";


    interface DomainColumns {
        String ID = "id";
        String DOMAIN = "domain";
        String DOMAIN_TTL = "domainTTL";
        String IP = "ip";
        String IP_TTL = "ipTTL";
        String SP = "sp";
        String CREATE_TIME = "createTime";
        String PRIORITY = "priority";
    }

    interface SettingColumns {
        String IS_HTTP_DNS_ENABLE = "isHttpDnsEnable";
    }
}
