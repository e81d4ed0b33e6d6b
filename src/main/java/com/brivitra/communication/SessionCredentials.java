/*
 * Mutable holder for a username, PIN and organization, each null until its setter is called. No
 * validation is done, so empty or null values pass through unchanged.
 */
package com.brivitra.communication;

public class SessionCredentials
{
    private String username;
    private String pin;
    private String organization;
    public String getPin()
    {
        return pin;
    }

    public String getOrganization()
    {
        return organization;
    }

    public String getUsername()
    {
        return username;
    }

    public void setPin(String value)
    {
        this.pin = value;
    }

    public void setOrganization(String value)
    {
        this.organization = value;
    }

    public void setUsername(String value)
    {
        this.username = value;
    }
}
