package com.ro.lib.data;

import java.util.Properties;

import org.hibernate.MappingException;
import org.hibernate.id.IncrementGenerator;
import org.hibernate.id.PersistentIdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

/**
 * Hands out long ids one above the highest id of the entity's table. Hibernate passes the generator
 * only the table's bare name, so the schema that the entities' tables stand in is set here.
 */
public class IdGenerator extends IncrementGenerator {

    private static final String SCHEMA = "commdb";

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry)
            throws MappingException {
        params.setProperty(PersistentIdentifierGenerator.SCHEMA, SCHEMA);
        super.configure(type, params, serviceRegistry);
    }
}
