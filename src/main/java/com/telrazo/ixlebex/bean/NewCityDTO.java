/*
 * Response shape for a city, split into region details and spelling data; toNewCity flattens both
 * parts into a NewCity entity field by field. Both city and spell must be non-null before
 * conversion.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.ixlebex.db2.NewCity;

public class NewCityDTO {

    /**
     * city : {"sortIndex":0,"nickName":"重庆市","nickNameSpell":null,"regionMemo":"聊城（Liaocheng）是山东省下辖地级市，位于省境西部，因境内一度有东昌湖（亦称海源湖）而得 名东昌。位于山东西部，地处鲁豫两省之间，是中国古代四大书院之一海源阁所在地。聊城市文化底蕴浓厚，有“江北水乡”、“运河明珠”之美称。聊城是山东省西部的重要城市，是山东省的重点开放城市之一，也是日照到临清铁路的起点，山东省委、省政府确定的沿黄河对外开放的重要门户之一。","regionLevel":"3","longitude":115.98431,"firstLetter":"A","parentCode":30,"regionName":"安庆市","spellLetter":"AQS","latitude":30.541445,"regionCode":31,"spell":"ANQINGSHI"}
     * spell : {"firstLetter":"B","spell":"BIJIESHI","spellLetter":"BJS"}
     */

    public CityInner city;
    public SpellInner spell;

    /**
     * Throws NullPointerException if city or spell is null. firstLetter, spell and spellLetter
     * always come from spell, and everything else comes from city. The exception is spellBySpace,
     * which prefers city.regionNameSpell.
     */
    public NewCity toNewCity() {
        NewCity cityEntity = new NewCity();

        cityEntity.firstLetter = this.spell.firstLetter;
        cityEntity.spell  = this.spell.spell;
        cityEntity.spellLetter  = this.spell.spellLetter;

        cityEntity.latitude = city.latitude;
        cityEntity.longitude = city.longitude;
        cityEntity.parentCode = city.parentCode;
        cityEntity.regionCode =  city.regionCode;
        cityEntity.regionArea = city.regionArea;
        cityEntity.regionLevel = city.regionLevel;
        cityEntity.regionMemo  =  city.regionMemo;
        cityEntity.regionPopulation =city.regionPopulation;
        cityEntity.regionName = city.regionName;
        cityEntity.regionPostCode = city.regionPostCode;
        cityEntity.regionPhoneCode = city.regionPhoneCode;

        // Only null triggers the fallback: an empty regionNameSpell still wins over
        // spell.spellBySpace, and the fallback value may itself be null.
        if(city.regionNameSpell == null){
            cityEntity.spellBySpace = spell.spellBySpace;
        }else {
            cityEntity.spellBySpace = city.regionNameSpell;
        }


        cityEntity.nickName = city.nickName;
        cityEntity.sortIndex  =city.sortIndex;
        cityEntity.nickNameSpell =city.nickNameSpell;


        return cityEntity;
    }


    /**
     * Region fields received for the city; toNewCity copies every one of them, regionNameSpell
     * only when it is non-null. As a non-static inner class, each instance belongs to an enclosing
     * NewCityDTO.
     */
    public class CityInner {
        /**
         * sortIndex : 0
         * nickName : 重庆市
         * nickNameSpell : null
         * regionMemo : 聊城（Liaocheng）是山东省下辖地级市，位于省境西部，因境内一度有东昌湖（亦称海源湖）而得 名东昌。位于山东西部，地处鲁豫两省之间，是中国古代四大书院之一海源阁所在地。聊城市文化底蕴浓厚，有“江北水乡”、“运河明珠”之美称。聊城是山东省西部的重要城市，是山东省的重点开放城市之一，也是日照到临清铁路的起点，山东省委、省政府确定的沿黄河对外开放的重要门户之一。
         * regionLevel : 3
         * longitude : 115.98431
         * parentCode : 30
         * regionName : 安庆市
         * latitude : 30.541445
         * regionCode : 31
         */

        public int sortIndex;
        public String nickName;
        public String nickNameSpell;
        public String regionMemo;
        public String regionLevel;
        public String regionArea;
        public String regionPopulation;
        public Double longitude;
        public Long parentCode;
        public String regionName;
        public Double latitude;
        public Long regionCode;
        public String regionNameSpell;
        public String regionPhoneCode;
        public String regionPostCode;




    }

    /**
     * toNewCity always reads firstLetter, spell and spellLetter from here, and reads spellBySpace
     * only when city.regionNameSpell is null.
     */
    public class SpellInner {
        /**
         * firstLetter : B
         * spell : BIJIESHI
         * spellLetter : BJS
         */

        public String firstLetter;
        public String spellBySpace;
        public String spell;
        public String spellLetter;
    }
}
