/*
 * Declares a Serializable Product type with no fields or methods.
 */
package app.isbt.model;

import java.io.Serializable;

public class Product implements Serializable {
}
