package com.google.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds an abstract value type to the class that implements it, with the property names given. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface a_2 {
  /** The implementing class. */
  Class<?> a();

  /** Property names of the value type. */
  String[] b() default {};
}
