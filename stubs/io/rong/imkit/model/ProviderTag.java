// Stand-in for the IM kit's message template tag: which message content a template shows, and
// whether the sender's name goes with the summary instead of above each message.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<?> messageContent();

    boolean showSummaryWithName() default false;
}
