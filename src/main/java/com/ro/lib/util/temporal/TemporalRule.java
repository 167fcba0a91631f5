package com.ro.lib.util.temporal;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;

import org.joda.time.LocalDateTime;

/**
 * Time window of a behavior entry; an empty start or end leaves that side open
 */
@Embeddable
@Data
public class TemporalRule implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "rule_start")
    @Temporal(TemporalType.TIMESTAMP)
    private Date start;

    @Column(name = "rule_end")
    @Temporal(TemporalType.TIMESTAMP)
    private Date end;

    /**
     * @return true when the time is at or after the start and before the end
     */
    public boolean isOcurring(LocalDateTime time) {
        Date date = time.toDate();
        return (start == null || !date.before(start)) && (end == null || date.before(end));
    }
}
