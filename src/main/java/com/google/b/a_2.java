package com.google.b;

/** Binds an abstract value type to the class that implements it, with the property names given. */
public @interface a_2 {
  /** The implementing class. */
  Class<?> a();

  /** Property names of the value type. */
  String[] b() default {};
}
