package com.ro.lib.common.entity.contact;

import lombok.Data;

/**
 * Phone of a contact: the national number, without the country's calling code
 */
@Data
public class PhoneEntity {
    private CountryEntity country;
    private long number;
    private boolean acceptSms;
}
