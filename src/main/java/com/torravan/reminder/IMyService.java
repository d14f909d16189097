/*
 * Declares one method that returns a name string.
 */
package com.torravan.reminder;

public interface IMyService {
    public abstract String getName();
}
