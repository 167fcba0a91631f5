package com.ro.lib.common.entity.client;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * Client of the back end; the id is set by the caller.
 */
@Entity
@Table(name = "client", schema = "commdb")
@Data
public class ClientEntity extends BaseEntity {
    @Id
    @Column(name = "client_id")
    private long id;
}
