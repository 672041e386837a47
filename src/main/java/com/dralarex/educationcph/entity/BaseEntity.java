/*
 * Empty Serializable root of all entities; each subclass declares its own serialVersionUID.
 */
package com.dralarex.educationcph.entity;

import java.io.Serializable;

/**
 * 实体基类: every entity is a Gson bean that can travel in an Intent.
 */
public class BaseEntity implements Serializable
{
    private static final long serialVersionUID = 2370659384377178185L;
}
