/*
 * Interface for any object that can hand out an InBasketModel.
 */
package com.brivitra.inbasket;

public interface HasInBasket {

    InBasketModel getInBasket();

}
