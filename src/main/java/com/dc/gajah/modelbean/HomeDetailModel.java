/*
 * Holds home page layout data: ad lists for the top, middle and bottom slots, three navigation
 * column lists, and two featured columns, selectiveLoan and cashLoan. Columns carry display and
 * link settings. Level-three columns and both featured columns also carry a list of products.
 * Every class builds its toString by reflection over its public fields, so printing the root
 * prints the whole tree, each list through its elements' own toString. TopAdRespVO, MiddleAdRespVO
 * and LevelTwoNavigationList declare no fields, so they hold no data and print as just their name
 * followed by empty brackets.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeDetailModel implements Serializable {

    /**
     * The three ad lists are kept apart by slot, though only the bottom slot's element type has
     * fields.
     */
    public ArrayList<TopAdRespVO> topAdRespVO;
    public ArrayList<MiddleAdRespVO> middleAdRespVO;
    public ArrayList<BottomAdRespVO> bottomAdRespVO;
    public ArrayList<LevelTwoNavigationList> levelTwoNavigationList;
    public ArrayList<LevelOneNavigationList> levelOneNavigationList;
    public ArrayList<LevelThreeNavigationList> levelThreeNavigationList;


    /**
     * Single column objects rather than lists, unlike the navigation fields above.
     */
    public SelectiveLoan selectiveLoan;
    public CashLoan cashLoan;

    /**
     * With no fields, an element records only that an entry exists, and its toString yields
     * "TopAdRespVO[]".
     */
    public class TopAdRespVO implements Serializable {

        /**
         * Builds ClassName[...] from every public field, including inherited and static ones, as
         * name=value plus a newline and a comma. The final comma is trimmed, so one field a=1
         * gives "a=1\n" inside the brackets.
         */
        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            // Two calls fetch the same array; the loop walks one and the length check reads the
            // other.
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    // A field whose read throws is left out; the value goes through string
                    // concatenation, so null prints as "null".
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            // With no fields the string is empty, and trimming would ask substring for end index
            // -1; the guard skips that, so this class returns "TopAdRespVO[]".
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }
    }

    /**
     * Declares no fields either, so every middle ad element prints as "MiddleAdRespVO[]".
     */
    public class MiddleAdRespVO implements Serializable {

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }
    }

    /**
     * The only ad type with fields: a title, two urls, display settings, and int codes for
     * resource, open, link and config types that nothing here interprets.
     */
    public class BottomAdRespVO implements Serializable {

        public String shadowCode;
        public int resType;
        public int openType;
        public int linkType;
        public int sortValue;
        public int configType;
        public int showTime;
        public String adsTitle;
        public String detailUrl;
        public int displayPosition;
        public String contentUrl;

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }
    }

    /**
     * A navigation column with link and display settings plus its own product list;
     * LevelOneNavigationList repeats the column fields without the list.
     */
    public class LevelThreeNavigationList implements Serializable {

        public int columnAttribute;
        public String labelColor;
        public String columnImg;
        public int columnPosition;
        public int columnType;
        public String sortOrder;
        public String columnTitle;
        public String columnId;
        public String labelContent;
        public int linkType;
        public String linkUrl;
        public int displayForm;
        public int displayTitle;
        public int dynamicSortValue;
        /**
         * Elements are this class's own ContentVOList, distinct from the same-named classes in
         * SelectiveLoan and CashLoan, so a list of one cannot be assigned to a field of another.
         */
        public ArrayList<ContentVOList> contentVOList;

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }

        /**
         * One product entry with amounts, scores, rates, counts, requirements and links. Boxed
         * Double and Long fields stay null when never set, while int fields read 0, so an absent
         * value differs from zero only for the boxed ones.
         */
        public class ContentVOList implements Serializable {

            public Double approvalScore;
            public int checkTerm;
            public Long publishDate;
            public String iconUrl;
            public String loanType;
            public String loanTimeCounts;
            public String organization;
            public String charger;
            public String repaymentRate;
            public Double chargPrice;
            public String riskCheck;
            public int membership;
            public int productType;
            public int loanTimeType;
            public int showPosition;
            public String columnId;
            public int productSource;
            public int weightValue;
            public int chargType;
            public int checkTermHour;
            public int display;
            public Long createTime;
            public String rushToPurchaseTime;
            public int maxAmount;
            public String quotaUpgrade;
            public int detailSwitch;
            public String productOperator;
            public Double averageUvRate;
            public String labelContent;
            public int sesameScore;
            public String productCharger;
            public int id;
            public Double speedScore;
            public Double chargeScore;
            public String productDesc;
            public int overdueSituation;
            public int averageLoanAmount;
            public int needCreditCard;
            public String labelColor;
            public String telephone;
            public int needAccumulationFund;
            public int needSocialSecurity;
            public String contentTitle;
            public int verticalDisplay;
            public int numberOfApply;
            public String applyRequirements;
            public int contentType;
            public Double commentAllScore;
            public Double averageUserUv;
            public int repaymentMethod;
            public int status;
            public String deviceType;
            public int uvUpLimit;
            public int contentStatus;
            /**
             * A String field separate from the int repaymentMethod above; the two hold independent
             * values.
             */
            public String repaymentMethed1;
            public String linkUrl;
            public int operationType;
            public int minAmount;
            public String displayText;
            public Double monthRate;

            @Override
            public String toString() {
                // getSimpleName returns "ContentVOList" for all three product classes in this
                // file, so the printed text does not show which column a product came from.
                Field[] fields = getClass().getFields();//获取所有public修饰的变量
                Field[] allFields=getClass().getFields();
                String fieldInfo="";
                for (Field f: allFields) {
                    try {
                        fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                    } catch (Exception e) {
                    }
                }
                if(fields.length!=0){
                    fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
                }
                return getClass().getSimpleName()+"["+fieldInfo+"]";
            }
        }
    }

    /**
     * The same column fields as LevelThreeNavigationList minus the product list, so its toString
     * prints only flat values.
     */
    public class LevelOneNavigationList implements Serializable {

        public int columnAttribute;
        public String labelColor;
        public String columnImg;
        public int columnPosition;
        public int columnType;
        public String sortOrder;
        public String columnTitle;
        public String columnId;
        public String labelContent;
        public int linkType;
        public String linkUrl;
        public int displayForm;
        public int displayTitle;
        public int dynamicSortValue;

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }
    }

    /**
     * Declares nothing, so level-two entries hold no data and print as "LevelTwoNavigationList[]".
     */
    public class LevelTwoNavigationList implements Serializable {

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }
    }

    /**
     * A single featured column with a product list; unlike CashLoan and the level-three column, it
     * has no columnId field.
     */
    public class SelectiveLoan implements Serializable {

        public int columnAttribute;
        public String labelColor;
        public String columnImg;
        public int columnPosition;
        public int columnType;
        public String sortOrder;
        public String columnTitle;
        public String labelContent;
        public int linkType;
        public String linkUrl;
        public int displayForm;
        public int displayTitle;
        public int dynamicSortValue;
        /**
         * Element type is SelectiveLoan.ContentVOList, not the level-three or cash-loan class of
         * the same name.
         */
        public ArrayList<ContentVOList> contentVOList;

        @Override
        public String toString() {
            // Printing a SelectiveLoan also prints every product in contentVOList, so the output
            // grows with the list's length.
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }

        /**
         * Field for field the same as the other two ContentVOList classes, but a separate type, so
         * a field added here does not appear in them.
         */
        public class ContentVOList implements Serializable {

            public Double approvalScore;
            public int checkTerm;
            public Long publishDate;
            public String iconUrl;
            public String loanType;
            public String loanTimeCounts;
            public String organization;
            public String charger;
            public String repaymentRate;
            public Double chargPrice;
            public String riskCheck;
            public int membership;
            public int productType;
            public int loanTimeType;
            public int showPosition;
            public String columnId;
            public int productSource;
            public int weightValue;
            public int chargType;
            public int checkTermHour;
            public int display;
            public Long createTime;
            public String rushToPurchaseTime;
            public int maxAmount;
            public String quotaUpgrade;
            public int detailSwitch;
            public String productOperator;
            public Double averageUvRate;
            public String labelContent;
            public int sesameScore;
            public String productCharger;
            public int id;
            public Double speedScore;
            public Double chargeScore;
            public String productDesc;
            public int overdueSituation;
            public int averageLoanAmount;
            public int needCreditCard;
            public String labelColor;
            public String telephone;
            public int needAccumulationFund;
            public int needSocialSecurity;
            public String contentTitle;
            public int verticalDisplay;
            public int numberOfApply;
            public String applyRequirements;
            public int contentType;
            public Double commentAllScore;
            public Double averageUserUv;
            public int repaymentMethod;
            public int status;
            public String deviceType;
            public int uvUpLimit;
            public int contentStatus;
            public String repaymentMethed1;
            public String linkUrl;
            public int operationType;
            public int minAmount;
            public String displayText;
            public Double monthRate;

            @Override
            public String toString() {
                Field[] fields = getClass().getFields();//获取所有public修饰的变量
                Field[] allFields=getClass().getFields();
                String fieldInfo="";
                for (Field f: allFields) {
                    try {
                        fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                    } catch (Exception e) {
                    }
                }
                if(fields.length!=0){
                    fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
                }
                return getClass().getSimpleName()+"["+fieldInfo+"]";
            }
        }
    }

    /**
     * The second featured column; its fields match LevelThreeNavigationList's exactly, columnId
     * and contentVOList included.
     */
    public class CashLoan implements Serializable {

        public int columnAttribute;
        public String labelColor;
        public String columnImg;
        public int columnPosition;
        public int columnType;
        public String sortOrder;
        public String columnTitle;
        public String columnId;
        public String labelContent;
        public int linkType;
        public String linkUrl;
        public int displayForm;
        public int displayTitle;
        public int dynamicSortValue;
        public ArrayList<ContentVOList> contentVOList;

        @Override
        public String toString() {
            Field[] fields = getClass().getFields();//获取所有public修饰的变量
            Field[] allFields=getClass().getFields();
            String fieldInfo="";
            for (Field f: allFields) {
                try {
                    fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                } catch (Exception e) {
                }
            }
            if(fields.length!=0){
                fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
            }
            return getClass().getSimpleName()+"["+fieldInfo+"]";
        }

        /**
         * Its own product type, matching its two siblings field by field.
         */
        public class ContentVOList implements Serializable {

            public Double approvalScore;
            public int checkTerm;
            public Long publishDate;
            public String iconUrl;
            public String loanType;
            public String loanTimeCounts;
            public String organization;
            public String charger;
            public String repaymentRate;
            public Double chargPrice;
            public String riskCheck;
            public int membership;
            public int productType;
            public int loanTimeType;
            public int showPosition;
            public String columnId;
            public int productSource;
            public int weightValue;
            public int chargType;
            public int checkTermHour;
            public int display;
            public Long createTime;
            public String rushToPurchaseTime;
            public int maxAmount;
            public String quotaUpgrade;
            public int detailSwitch;
            public String productOperator;
            public Double averageUvRate;
            public String labelContent;
            public int sesameScore;
            public String productCharger;
            public int id;
            public Double speedScore;
            public Double chargeScore;
            public String productDesc;
            public int overdueSituation;
            public int averageLoanAmount;
            public int needCreditCard;
            public String labelColor;
            public String telephone;
            public int needAccumulationFund;
            public int needSocialSecurity;
            public String contentTitle;
            public int verticalDisplay;
            public int numberOfApply;
            public String applyRequirements;
            public int contentType;
            public Double commentAllScore;
            public Double averageUserUv;
            public int repaymentMethod;
            public int status;
            public String deviceType;
            public int uvUpLimit;
            public int contentStatus;
            public String repaymentMethed1;
            public String linkUrl;
            public int operationType;
            public int minAmount;
            public String displayText;
            public Double monthRate;

            @Override
            public String toString() {
                // The output has the same shape as the other product classes, so CashLoan products
                // cannot be told apart from the others in printed text.
                Field[] fields = getClass().getFields();//获取所有public修饰的变量
                Field[] allFields=getClass().getFields();
                String fieldInfo="";
                for (Field f: allFields) {
                    try {
                        fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
                    } catch (Exception e) {
                    }
                }
                if(fields.length!=0){
                    fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
                }
                return getClass().getSimpleName()+"["+fieldInfo+"]";
            }
        }
    }

    /**
     * Prints all eight top-level fields; the six lists and two column objects expand through their
     * own toString, so the result is the full tree, with the field-less ad and level-two entries
     * shown as bare names.
     */
    @Override
    public String toString() {
        Field[] fields = getClass().getFields();//获取所有public修饰的变量
        Field[] allFields=getClass().getFields();
        String fieldInfo="";
        for (Field f: allFields) {
            try {
                fieldInfo+=f.getName()+"="+f.get(this)+"\n,";
            } catch (Exception e) {
            }
        }
        if(fields.length!=0){
            fieldInfo=fieldInfo.substring(0,fieldInfo.length()-1);
        }
        return getClass().getSimpleName()+"["+fieldInfo+"]";
    }
}
