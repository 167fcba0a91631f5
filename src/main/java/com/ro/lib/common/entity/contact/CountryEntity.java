package com.ro.lib.common.entity.contact;

import lombok.Data;

/**
 * Country of a phone, with its international calling code
 */
@Data
public class CountryEntity {
    private int callingCode;
}
