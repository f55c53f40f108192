/*
 * Abstract base type that declares no members or behaviour.
 */
package com.ralsavia.reader.model;

public abstract class BaseModel {
}
