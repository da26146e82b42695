/*
 * Stand-in for Icepick (frankiesardo:icepick), which no registry serves: a small working
 * replacement that saves and restores @State fields through the checked-in *$$Icepick classes.
 */
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value is kept in the saved instance state; value() names a Bundler for types
 * a Bundle cannot hold directly.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
    Class<? extends Bundler> value() default Bundler.class;
}
