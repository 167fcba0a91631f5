/*
 * Spring Data derives both queries from the method names.
 */
package com.ro.lib.marketing.repo;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.marketing.entity.BehaviorEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Finds the behaviors that answer the events
 */
public interface BehaviorRepository extends JpaRepository<BehaviorEntity, Long> {

    /**
     * Returns null when no row matches and throws when more than one does.
     */
    BehaviorEntity findByClientAndEvent(ClientEntity client, BehaviorEntity.BehaviorEvent event);

    /**
     * Follows the same rule, but across all clients.
     */
    BehaviorEntity findByEvent(BehaviorEntity.BehaviorEvent event);
}
