package com.google.b;

/** Binds an abstract value type to the class that implements it, with the property names given. */
public @interface ValueType {
  /** The implementing class. */
  Class<?> implementation();

  /** Property names of the value type. */
  String[] properties() default {};
}
