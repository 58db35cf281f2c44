/*
 * Pairs a regId value with a detailes text. The constructor sets those two, while id stays null
 * until setId is called.
 */
package com.velvira.grocery.model;

public class SendError {

    /**
     * Not a constructor argument, so it starts null and toString prints null for it until
     * assigned.
     */
    private String id;

    private String regId;

    private String detailes;

    public SendError(String regId, String detailes) {
        this.regId = regId;
        this.detailes = detailes;
    }



    public String getRegId ()
    {
        return regId;
    }

    public void setRegId (String regId)
    {
        this.regId = regId;
    }

    public String getDetailes ()
    {
        return detailes;
    }

    public void setDetailes (String detailes)
    {
        this.detailes = detailes;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [regId = "+regId+", detailes = "+detailes+", id = "+id+"]";
    }
}
