/*
 * Gives a Spring-managed DAO class its Elasticsearch type, the source field that holds the
 * document id, and an index that falls back to the factory's index when blank.
 */
package com.ixdeto.es.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface EsDaoConfig {

    String id() default "id";

    String type();

    String index() default "";

}
