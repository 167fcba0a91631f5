package com.ro.lib.common.entity.contact;

import lombok.Data;

/**
 * Email address of a contact
 */
@Data
public class EmailEntity {
    private String emailAddress;
}
