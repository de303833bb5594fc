package com.welvilia.science;

/**
 * Holds one level row. The no-arg constructor gives zero ids and an empty title. Null id or index
 * throws on unboxing, while cat stays boxed and may be null.
 */
public class Level {
    //private variables
    private int ID;
    private int INDEX;
    private String TITLE;
    private Integer CAT;

    // Empty constructor
    public Level(){
        this.ID=0;
        this.INDEX=0;
        this.TITLE ="";
        this.CAT=0;
    }
    // constructor
    public Level(Integer id, Integer index, String title, Integer cat){
        this.ID=id;
        this.INDEX=index;
        this.TITLE =title;
        this.CAT=cat;
    }

    // getting ID
    public int getID() {return this.ID;}

    // getting INDEX
    public int getINDEX(){return this.INDEX;}

    // getting TITLE
    public String getTITLE(){return this.TITLE;}

    // getting CAT
    public Integer getCAT(){return this.CAT;}

    // setting id
    public void setID(int id){this.ID=id;}

    // setting INDEX
    public void setINDEX(int index){this.INDEX=index;}

    // setting TITLE
    public void setTITLE(String title){this.TITLE =title;}

    // Setting CAT
    public void setCAT(Integer cat){this.CAT=cat;}
}
