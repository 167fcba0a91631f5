/*
 * Maps the email channel row of commdb.email_account, which links one-to-one to a comm account
 * through comm_account_id; its id comes from IdGenerator.
 */
package com.ro.lib.messaging.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;

/**
 * The email channel of a messaging account
 */
@Entity
@Table(name = "email_account", schema = "commdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Getter
@Setter
public class EmailAccountEntity extends BaseEntity {
    @Id
    @Column(name = "id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    /**
     * This table holds the foreign key; the test sets both sides of the link before saving.
     */
    @OneToOne
    @JoinColumn(name = "comm_account_id")
    private CommAccountEntity commAccount;
}
