/*
 * Serves the printer settings screens with fixed catalogs of paper sizes, paper types and print
 * qualities, each entry keyed by its string resource ID. Three master tables hold the full data.
 * Per-model ID lists, for the Universal and Multi paper models and each with a normal and a craft
 * variant, pick which entries a model offers and in what order. Public getters take a paper model
 * number, select the matching ID list with a switch, then walk it against a master table to build
 * a parallel list of names, sizes, offsets, commands or dpi values. Labels are resolved through
 * DataComponent.getParent().getResources(), and one instance is shared through getInstance() until
 * clear() drops it.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.smartprint.R;

import java.util.ArrayList;

public class PaperTable {
    /**
     * Paper model numbers used by every getter's switch. Any other value, including
     * PAPER_MODEL_NONE, matches no case, so the list-returning getters give null;
     * getQuickSettingList instead gives an empty list.
     */
    public static final int PAPER_MODEL_NONE = 0;
    public static final int PAPER_MODEL_FUNAI_UNIVERSAL = 1;
    public static final int PAPER_MODEL_FUNAI_MULTI = 2;
    /**
     * getPaperModelNum falls back to this for unrecognised printer types, so such printers are
     * treated as Multi.
     */
    public static final int PAPER_MODEL_DEFAULT = PAPER_MODEL_FUNAI_MULTI;

    /**
     * Shared instance, created lazily by getInstance and reset to null by clear.
     */
    private static PaperTable instance = null;

    /**
     * A width and height pair used both for paper sizes and for print start offsets. The getters
     * hand out these table objects themselves, so changing a field changes it for every later
     * caller.
     */
    public class SizeData {
        public float width;
        public float height;

        public SizeData(float _width, float _height) {
            width = _width;
            height = _height;
        }
    }

    /**
     * One paper size entry. displayName is the key the per-model lists match against,
     * dispShortName gives the shorter label, and command and commandNpa are the strings returned
     * by the command getters.
     */
    public class PaperData {
        public int displayName;
        public int dispShortName;
        public String command;
        public String commandNpa;
        public SizeData paperSize;
        public SizeData paperOffset;        //左上の印刷開始位置のオフセット

        PaperData(int _disp, int _dispShort, String _cmd, String _cmdNpa, SizeData _size, SizeData _offset) {
            displayName = _disp;
            dispShortName = _dispShort;
            command = _cmd;
            commandNpa = _cmdNpa;
            paperSize = _size;
            paperOffset = _offset;
        }
    }

    /**
     * Master paper size table. Lookups stop at the first entry whose displayName equals the
     * requested ID, so a repeated ID after the first would never be reached. The last three
     * entries share the command "3 X 3 in" and the 2.6 by 2.6 size with zero offset; they differ
     * only in their display IDs, which is what lets the craft lists and masks tell them apart.
     * "None" has zero size but a nonzero offset. The quote marks inside the commandNpa values are
     * part of the strings.
     */
    private final PaperData[] paperSizeBase = new PaperData[]{
            new PaperData(R.string.none, R.string.none, "None", "", new SizeData(0.0f, 0.0f), new SizeData(0.166f, 0.166f)),
            new PaperData(R.string.paper_in4x6, R.string.paper_in4x6_s, "4 X 6 in", "\"PHOTO4X6\"", new SizeData(4f, 6f), new SizeData(0.166f, 0.166f)),
            new PaperData(R.string.paper_in3x3, R.string.paper_in3x3_s, "3 X 3 in", "", new SizeData(2.6f, 2.6f), new SizeData(0.00f, 0.00f)),
            new PaperData(R.string.paper_multitray, R.string.paper_multitray_s,  "3 X 3 in", "", new SizeData(2.6f, 2.6f), new SizeData(0.00f, 0.00f)),
            new PaperData(R.string.paper_petsample, R.string.paper_petsample_s,  "3 X 3 in", "", new SizeData(2.6f, 2.6f), new SizeData(0.00f, 0.00f)),
    };

    /**
     * One paper type entry, keyed by dispName. command is the integer code collected by
     * getTypeCommandList, and commandNpa is a quoted string.
     */
    public class TypeData {
        public int dispName;
        public int dispShortName;
        public int command;
        public String commandNpa;

        TypeData(int _disp, int _dispshort, int _cmd, String _cmdnpa) {
            dispName = _disp;
            dispShortName = _dispshort;
            command = _cmd;
            commandNpa = _cmdnpa;
        }
    }

    /**
     * Master paper type table, matched by dispName in whatever order the per-model lists give.
     */
    private final TypeData[] paperTypeBase = new TypeData[] {
            new TypeData(R.string.papertype_plain, R.string.papertype_plain_s, 0xff, "\"PLAIN\""),
            new TypeData(R.string.papertype_glossy_photo, R.string.papertype_glossy_photo_s, 0xdd, "\"GLOSSY_PAPER\""),
    };

    /**
     * One print quality entry, keyed by dispName, carrying the command string and dpi value that
     * the quality getters collect.
     */
    public class QualityData {
        public int dispName;
        public String command;
        public int dpi;

        QualityData(int _disp, String _cmd, int _dpi) {
            dispName = _disp;
            command = _cmd;
            dpi = _dpi;
        }
    }

    /**
     * Master quality table. Automatic and best both send "HIGH" at 600 dpi, so they differ only in
     * label; draft is the single 300 dpi entry.
     */
    private final QualityData[] qualityBase = new QualityData[] {
            new QualityData( R.string.automatic, "HIGH", 600 ),
            new QualityData( R.string.normal, "NORMAL", 600 ),
            new QualityData( R.string.res_best, "HIGH", 600 ),
            new QualityData( R.string.draft, "DRAFT", 300 ),
    };


    // Universal用リスト
    private final int[] paperSize_FunaiUniversal = new int[] {
            R.string.none,
            R.string.paper_in4x6,
    };

    /**
     * The getCraftToPrint methods compare each model's print list with its craft counterpart by ID
     * and return positions, so reordering either list changes the numbers those methods return.
     */
    private final int[] paperType_FunaiUniversal = new int[] {
            R.string.papertype_plain,
            R.string.papertype_glossy_photo,
    };

    /**
     * Quick preset offered for the Universal model. getQuickSettingList puts this same object into
     * a fresh list on every call.
     */
    private final Leo2PrintSettingData[] quickSetting_FunaiUniversal = new Leo2PrintSettingData[] {
            new Leo2PrintSettingData(
                    PaperTable.PAPER_MODEL_FUNAI_UNIVERSAL,
                    R.string.quick_setting_in4x6_glossy,
                    0,
                    1,
                    2
            )
    };

    /**
     * Universal print qualities: all four master entries, in master order.
     */
    private final int[] printQuality_FunaiUniversal = new int[] {
            R.string.automatic,
            R.string.normal,
            R.string.res_best,
            R.string.draft,
    };

    /**
     * Universal craft sizes hold only the 4 by 6 ID, so craft position 0 maps to print size
     * position 1 through getCraftToPrintPaperSizeNum.
     */
    private final int[] craft_paperSize_FunaiUniversal = new int[] {
            R.string.paper_in4x6,
    };

    private final int[] craft_paperType_FunaiUniversal = new int[] {
            R.string.papertype_plain,
            R.string.papertype_glossy_photo,
    };

    /**
     * Matches the Universal print quality list entry for entry, so getCraftToPrintQualityNum
     * returns num unchanged for 0 to 3.
     */
    private final int[] craft_quality_FunaiUniversal = new int[] {
            R.string.automatic,
            R.string.normal,
            R.string.res_best,
            R.string.draft,
    };

    /**
     * Background and mask drawables for one craft paper. dispName must equal an ID in the model's
     * craft size list for getCraftIDToCraftMaskData to find the entry; the margins are stored as
     * given.
     */
    public class CraftMaskData
    {
        public int dispName;
        public int backgroundImage;
        public int maskImage;
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;

        public CraftMaskData(int _disp, int _bg, int _mask, float _left, float _top, float _right, float _bottom)
        {
            dispName = _disp;
            backgroundImage = _bg;
            maskImage = _mask;
            leftMargin = _left;
            topMargin = _top;
            rightMargin = _right;
            bottomMargin = _bottom;
        }

        /**
         * Short form that sets all four margins to zero; every mask entry in the tables below is
         * built with it.
         */
        public CraftMaskData(int _disp, int _bg, int _mask)
        {
            dispName = _disp;
            backgroundImage = _bg;
            maskImage = _mask;
            leftMargin = 0.0f;
            topMargin = 0.0f;
            rightMargin = 0.0f;
            bottomMargin = 0.0f;
        }
    }

    /**
     * Empty, so getCraftIDToCraftMaskData returns null for every Universal selection.
     */
    private final CraftMaskData[] craft_maskData_FunaiUniversal = new CraftMaskData[] {
    };

    // Multi用
    private final int[] paperSize_FunaiMulti = new int[] {
            R.string.none,
            R.string.paper_in3x3,
    };

    /**
     * Matches the Multi craft type list entry for entry, so getCraftToPrintPaperTypeNum returns
     * num unchanged for 0 and 1.
     */
    private final int[] paperType_FunaiMulti = new int[] {
            R.string.papertype_plain,
            R.string.papertype_glossy_photo,
    };

    /**
     * Three Multi quick presets, returned in this order by getQuickSettingList.
     */
    private final Leo2PrintSettingData[] quickSetting_FunaiMulti = new Leo2PrintSettingData[] {
            new Leo2PrintSettingData(
                    PaperTable.PAPER_MODEL_FUNAI_MULTI,
                    R.string.quick_setting_in3x3_plain_normal,
                    0,
                    0,
                    1
            ),
            new Leo2PrintSettingData(
                    PaperTable.PAPER_MODEL_FUNAI_MULTI,
                    R.string.quick_setting_in3x3_glossy,
                    0,
                    1,
                    2
            ),
            new Leo2PrintSettingData(
                    PaperTable.PAPER_MODEL_FUNAI_MULTI,
                    R.string.quick_setting_in3x3_plain_best,
                    0,
                    0,
                    2
            )
    };

    /**
     * Multi print qualities include draft; the Multi craft quality list stops before it.
     */
    private final int[] printQuality_FunaiMulti = new int[] {
            R.string.automatic,
            R.string.normal,
            R.string.res_best,
            R.string.draft,
    };

    /**
     * Only the first of these, paper_in3x3, also appears in the Multi print list, at position 1.
     * getCraftToPrintPaperSizeNum therefore gives 1 for craft position 0 and -1 for positions 1
     * and 2.
     */
    private final int[] craft_paperSize_FunaiMulti = new int[] {
            R.string.paper_in3x3,
            R.string.paper_multitray,
            R.string.paper_petsample,
    };

    private final int[] craft_paperType_FunaiMulti = new int[] {
            R.string.papertype_plain,
            R.string.papertype_glossy_photo,
    };

    /**
     * Positions 0 to 2 line up with the Multi print quality list, so each maps to itself.
     */
    private final int[] craft_quality_FunaiMulti = new int[] {
            R.string.automatic,
            R.string.normal,
            R.string.res_best,
    };

    /**
     * One mask per Multi craft size, in the same order as that list, though the lookup matches by
     * ID rather than by position.
     */
    private final CraftMaskData[] craft_maskData_FunaiMulti = new CraftMaskData[] {
            new CraftMaskData(R.string.paper_in3x3, R.drawable.in3x3_background_image, R.drawable.in3x3_mask_image),
            new CraftMaskData(R.string.paper_multitray, R.drawable.multitray_background_image, R.drawable.multitray_mask_image),
            new CraftMaskData(R.string.paper_petsample, R.drawable.petsample_background_image, R.drawable.petsample_mask_image),
    };

    /**
     * Package-private, so code outside the package reaches the table through getInstance.
     */
    PaperTable() {
    }

    /**
     * Returns the model's normal paper size ID list, or null when the model number matches neither
     * case. The other getIdxList methods follow the same pattern for their own lists.
     */
    private int[] getIdxListPaperSize(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = paperSize_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = paperSize_FunaiMulti;
                break;
        }

        return lists;
    }

    private int[] getIdxListPaperType(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = paperType_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = paperType_FunaiMulti;
                break;
        }

        return lists;
    }

    /**
     * Returns the preset array itself; getQuickSettingList wraps its elements in a new list.
     */
    private Leo2PrintSettingData[] getIdxListQuickSetting(int paperModel)
    {
        Leo2PrintSettingData[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = quickSetting_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = quickSetting_FunaiMulti;
                break;
        }

        return lists;
    }

    private int[] getIdxListQuality(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = printQuality_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = printQuality_FunaiMulti;
                break;
        }

        return lists;
    }

    private int[] getIdxListCraftPaperSize(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = craft_paperSize_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = craft_paperSize_FunaiMulti;
                break;
        }

        return lists;
    }

    private int[] getIdxListCraftPaperType(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = craft_paperType_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = craft_paperType_FunaiMulti;
                break;
        }

        return lists;
    }

    private int[] getIdxListCraftQuality(int paperModel)
    {
        int[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = craft_quality_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = craft_quality_FunaiMulti;
                break;
        }

        return lists;
    }

    /**
     * For Universal this is an empty array rather than null, so the mask search simply finds
     * nothing.
     */
    private CraftMaskData[] getIdxListCraftMaskData(int paperModel)
    {
        CraftMaskData[] lists = null;

        switch (paperModel) {
            case PAPER_MODEL_FUNAI_UNIVERSAL:
                lists = craft_maskData_FunaiUniversal;
                break;
            case PAPER_MODEL_FUNAI_MULTI:
                lists = craft_maskData_FunaiMulti;
                break;
        }

        return lists;
    }

    /**
     * Scans the master table once for each ID in turn, so the output follows the order of idx, not
     * of the table. An ID missing from the table adds nothing, so the result can be shorter than
     * idx. A null idx gives null, and an empty idx gives an empty list.
     */
    private  ArrayList<String> getArrayPaperName( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    // The break sits inside this check: with no parent the scan moves on without
                    // adding, so the label list can end up empty while the size and command lists
                    // built from the same IDs stay full.
                    if(DataComponent.getParent() != null ) {
                        resultArray.add(DataComponent.getParent().getResources().getString(paperSizeBase[pos].displayName));
                        break;
                    }
                }
            }
        }

        return resultArray;
    }

    /**
     * Same walk as getArrayPaperName, matched on displayName but returning the short label.
     */
    private  ArrayList<String> getArrayPaperShortName( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    if(DataComponent.getParent() != null ) {
                        resultArray.add(DataComponent.getParent().getResources().getString(paperSizeBase[pos].dispShortName));
                        break;
                    }
                }
            }
        }

        return resultArray;
    }

    /**
     * Needs no resources, so its length depends only on how many IDs match; each element is the
     * master table's own SizeData.
     */
    private ArrayList<SizeData> getArrayPaperSize( int[] idx) {
        ArrayList<SizeData> resultArray = new ArrayList<SizeData>();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    resultArray.add(paperSizeBase[pos].paperSize);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * Same walk returning print start offsets. For the Multi print list this gives 0.166 by 0.166
     * for None, then 0 by 0 for the 3 by 3 entry.
     */
    private ArrayList<SizeData> getArrayPaperOffsetSize( int[] idx) {
        ArrayList<SizeData> resultArray = new ArrayList<SizeData>();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    resultArray.add(paperSizeBase[pos].paperOffset);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * For the Universal print list this gives "None" then "4 X 6 in".
     */
    public ArrayList<String> getArrayPaperCommand( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    resultArray.add(paperSizeBase[pos].command);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * For the Multi print list this gives an empty string for both None and the 3 by 3 entry.
     */
    public ArrayList<String> getArrayPaperCommandNpa( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperSizeBase.length; pos++) {
                if( idx[i] == paperSizeBase[pos].displayName ) {
                    resultArray.add(paperSizeBase[pos].commandNpa);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * Unlike the paper name lookups, this also requires getResources() to be non-null before
     * reading a label.
     */
    private  ArrayList<String> getArrayTypeName( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperTypeBase.length; pos++) {
                if( idx[i] == paperTypeBase[pos].dispName ) {
                    if(DataComponent.getParent() != null && DataComponent.getParent().getResources() != null) {
                        resultArray.add(DataComponent.getParent().getResources().getString(paperTypeBase[pos].dispName));
                        break;
                    }
                }
            }
        }

        return resultArray;
    }

    /**
     * Returns the shared TypeData entries themselves, in idx order.
     */
    private ArrayList<TypeData> getArrayPaperType( int[] idx) {
        ArrayList<TypeData> resultArray = new ArrayList<TypeData>();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperTypeBase.length; pos++) {
                if( idx[i] == paperTypeBase[pos].dispName ) {
                    resultArray.add(paperTypeBase[pos]);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * Short type labels, with the break inside the resource check as in the paper name lookups.
     */
    private  ArrayList<String> getArrayTypeShortName( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperTypeBase.length; pos++) {
                if( idx[i] == paperTypeBase[pos].dispName ) {
                    if(DataComponent.getParent() != null ) {
                        resultArray.add(DataComponent.getParent().getResources().getString(paperTypeBase[pos].dispShortName));
                        break;
                    }
                }
            }
        }

        return resultArray;
    }

    /**
     * The array is sized to the master type table rather than to idx, and slot i holds the command
     * for idx[i]; a slot whose ID has no match keeps 0. Both model lists hold the two master types
     * in master order, so the result is the two command codes in that order.
     */
    private int[] getArrayTypeCommand(int[] idx) {
        int[] resultArray = null;
        if( idx == null )
        {
            return null;
        }

        resultArray = new int[paperTypeBase.length];

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperTypeBase.length; pos++) {
                if( idx[i] == paperTypeBase[pos].dispName ) {
                    resultArray[i] = paperTypeBase[pos].command;
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * Collects each type's commandNpa string in idx order.
     */
    private ArrayList<String> getArrayTypeCommandNpa( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<paperTypeBase.length; pos++) {
                if( idx[i] == paperTypeBase[pos].dispName ) {
                    resultArray.add(paperTypeBase[pos].commandNpa);
                    break;
                }
            }
        }

        return resultArray;
    }


    /**
     * Quality labels, with the break inside the resource check as in the paper name lookups.
     */
    private ArrayList<String> getArrayQualityName( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<qualityBase.length; pos++) {
                if( idx[i] == qualityBase[pos].dispName ) {
                    if(DataComponent.getParent() != null ) {
                        resultArray.add(DataComponent.getParent().getResources().getString(qualityBase[pos].dispName));
                        break;
                    }
                }
            }
        }

        return resultArray;
    }

    /**
     * Returns the shared QualityData entries, so a caller can read command and dpi from one
     * object.
     */
    private ArrayList<QualityData> getArrayQuality( int[] idx) {
        ArrayList<QualityData> resultArray = new ArrayList<QualityData>();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<qualityBase.length; pos++) {
                if( idx[i] == qualityBase[pos].dispName ) {
                    resultArray.add(qualityBase[pos]);
                    break;
                }
            }
        }

        return resultArray;
    }

    private ArrayList<String> getArrayQualityCommand( int[] idx) {
        ArrayList<String> resultArray = new ArrayList<String> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<qualityBase.length; pos++) {
                if( idx[i] == qualityBase[pos].dispName ) {
                    resultArray.add(qualityBase[pos].command);
                    break;
                }
            }
        }

        return resultArray;
    }

    /**
     * Boxes each matched dpi. The Universal craft quality list, for example, gives 600, 600, 600,
     * 300.
     */
    private ArrayList<Integer> getArrayQualityDpi( int[] idx) {
        ArrayList<Integer> resultArray = new ArrayList<Integer> ();
        if( (idx == null) || (resultArray == null) )
        {
            return null;
        }

        for(int i=0; i<idx.length; i++) {
            for(int pos=0; pos<qualityBase.length; pos++) {
                if( idx[i] == qualityBase[pos].dispName ) {
                    resultArray.add(qualityBase[pos].dpi);
                    break;
                }
            }
        }

        return resultArray;
    }


    /**
     * Builds the table on the first call and returns that same object until clear() nulls the
     * field; the next call then builds a fresh one.
     */
    public static PaperTable getInstance() {
        if( instance == null ) {
            instance = new PaperTable();
        }
        return instance;
    }

    /**
     * References obtained earlier still point at the old instance; only later getInstance calls
     * see a new one.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * プリンタ種別から用紙モデル番号を求める。
     * @return 1:Universal, 2:Multi
     */
    public int getPaperModelNum( int funaiPrinterType )
    {
        // Any type other than 0 or 1, for example 5, falls to PAPER_MODEL_DEFAULT, so the result
        // is Multi.
        int res;

        switch( funaiPrinterType ) {
            case 0:
                res = PAPER_MODEL_FUNAI_UNIVERSAL;
                break;
            case 1:
                res = PAPER_MODEL_FUNAI_MULTI;
                break;
            default:
                res = PAPER_MODEL_DEFAULT;
                break;
        }
        return res;
    }

    /**
     * Takes the printer type, as getPaperModelNum does: type 1 (Multi) gives the paper_in3x3 ID.
     * Every other value, including 0 (Universal), gives paper_in4x6.
     */
    public int getStandardPaperSize( int funaiPrinterType) {
        int res = R.string.paper_in4x6;

        switch( funaiPrinterType ) {
            case 1:
                res = R.string.paper_in3x3;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * bCraft chooses between the model's normal and craft size lists before resolving labels. For
     * Multi with bCraft true, this yields up to three labels: in3x3, multitray and petsample.
     */
    public ArrayList<String> getPaperNameList(int paperModel, boolean bCraft ) {
        int[] idx = null;
        if( bCraft == false ) {
            idx = getIdxListPaperSize(paperModel);
        } else {
            idx = getIdxListCraftPaperSize(paperModel);
        }
        return getArrayPaperName(idx);
    }

    public ArrayList<String> getPaperShortNameList(int paperModel, boolean bCraft ) {
        int[] idx = null;
        if( bCraft == false ) {
            idx = getIdxListPaperSize(paperModel);
        } else {
            idx = getIdxListCraftPaperSize(paperModel);
        }
        return getArrayPaperShortName(idx);
    }

    /**
     * The size, offset and command variants choose the list the same way, so for one model and
     * flag they line up by position with the name list whenever every label resolves.
     */
    public ArrayList<SizeData> getPaperSizeList(int paperModel, boolean bCraft ) {
        int[] idx = null;
        if( bCraft == false ) {
            idx = getIdxListPaperSize(paperModel);
        } else {
            idx = getIdxListCraftPaperSize(paperModel);
        }
        return getArrayPaperSize(idx);
    }

    public ArrayList<SizeData> getPaperOffsetList(int paperModel, boolean bCraft ) {
        int[] idx = null;
        if( bCraft == false ) {
            idx = getIdxListPaperSize(paperModel);
        } else {
            idx = getIdxListCraftPaperSize(paperModel);
        }
        return getArrayPaperOffsetSize(idx);
    }

    public ArrayList<String> getPaperCommandList(int paperModel, boolean bCraft ) {
        int[] idx = null;
        if( bCraft == false ) {
            idx = getIdxListPaperSize(paperModel);
        } else {
            idx = getIdxListCraftPaperSize(paperModel);
        }
        return getArrayPaperCommand(idx);
    }

    /**
     * Resolves labels for the model's print type list; an unknown model gives null.
     */
    public ArrayList<String> getTypeNameList(int paperModel ) {
        ArrayList<String> ret = new ArrayList<String>();
        int[] idx = getIdxListPaperType(paperModel);
        return getArrayTypeName(idx);
    }


    /**
     * An unknown model skips the loop, so this returns an empty list rather than null. Each call
     * returns a new list holding the shared preset objects.
     */
    public ArrayList<Leo2PrintSettingData> getQuickSettingList(int paperModel ) {
        ArrayList<Leo2PrintSettingData> ret = new ArrayList<Leo2PrintSettingData>();
        Leo2PrintSettingData[] idx = getIdxListQuickSetting(paperModel);
        if( (ret != null) && (idx != null) ) {
            for(int i=0; i<idx.length; i++) {
                ret.add(idx[i]);
            }
        }
        return ret;
    }

    public ArrayList<String> getTypeShortNameList(int paperModel ) {
        int[] idx = getIdxListPaperType(paperModel);
        return getArrayTypeShortName(idx);
    }

    /**
     * For a known model this always has two slots, following getArrayTypeCommand; an unknown model
     * gives null.
     */
    public int[] getTypeCommandList(int paperModel ) {
        int[] idx = getIdxListPaperType(paperModel);
        return getArrayTypeCommand(idx);
    }

    public ArrayList<String> getQualityNameList(int paperModel ) {
        int[] idx = getIdxListQuality(paperModel);
        return getArrayQualityName(idx);
    }

    public ArrayList<String> getQualityCommandList(int paperModel ) {
        int[] idx = getIdxListQuality(paperModel);
        return getArrayQualityCommand(idx);
    }

    /**
     * For both models this gives 600, 600, 600, 300, following the order automatic, normal, best,
     * draft.
     */
    public ArrayList<Integer> getQualityDpiList(int paperModel ) {
        int[] idx = getIdxListQuality(paperModel);
        return getArrayQualityDpi(idx);
    }


    /**
     * プリンタのモデルに応じたクラフト用紙名の一覧を返す。
     * @param paperModel プリンタ種別
     * @return 用紙名リスト
     */
    public ArrayList<String> getCraftPaperNameList( int paperModel ) {
        // Reads the same craft list as getPaperNameList(paperModel, true), without taking a flag.
        int[] idx	= getIdxListCraftPaperSize(paperModel);
        return getArrayPaperName(idx);
    }

    /**
     * For Multi this returns three 2.6 by 2.6 sizes.
     */
    public ArrayList<SizeData> getCraftPaperSizeList( int paperModel ) {
        int[] idx	= getIdxListCraftPaperSize(paperModel);
        return getArrayPaperSize(idx);
    }

    public ArrayList<SizeData> getCraftPaperOffsetList( int paperModel ) {
        int[] idx	= getIdxListCraftPaperSize(paperModel);
        return getArrayPaperOffsetSize(idx);
    }

    /**
     * Converts a position in the model's craft size list into the position of the same ID in its
     * print size list, or -1 when the print list lacks it. Both arrays are indexed without checks,
     * so the model must be known and num must be a valid craft position. Example: Universal with
     * num 0 gives the 4 by 6 ID, which is at print position 1.
     */
    public int getCraftToPrintPaperSizeNum(int paperModel, int num)
    {
        int[] pidx	= getIdxListPaperSize(paperModel);
        int[] cidx	= getIdxListCraftPaperSize(paperModel);

        for(int i =0;i<pidx.length; i++) {
            if( cidx[num] == pidx[i] ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same mapping for paper types. Both models list plain then glossy in both lists, so num 1
     * returns 1.
     */
    public int getCraftToPrintPaperTypeNum(int paperModel, int num)
    {
        int[] pidx	= getIdxListPaperType(paperModel);
        int[] cidx	= getIdxListCraftPaperType(paperModel);

        for(int i =0;i<pidx.length; i++) {
            if( cidx[num] == pidx[i] ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same mapping for qualities. For Multi, num 2 (best) returns 2, while num 3 is past the end
     * of its three-entry craft list.
     */
    public int getCraftToPrintQualityNum(int paperModel, int num)
    {
        int[] pidx	= getIdxListQuality(paperModel);
        int[] cidx	= getIdxListCraftQuality(paperModel);

        for(int i =0;i<pidx.length; i++) {
            if( cidx[num] == pidx[i] ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * selectID is a position in the model's craft size list; the ID at that position is then
     * searched among the mask entries by dispName, not by position. Example: Multi with selectID 2
     * gives the petsample ID and so the third mask entry. A selectID at or past the list length,
     * or an ID without a mask, returns null.
     */
    public CraftMaskData getCraftIDToCraftMaskData( int type, int selectID )
    {
        CraftMaskData[] idx = getIdxListCraftMaskData(type);
        int[] pidx	= getIdxListCraftPaperSize(type);
        if( pidx.length > selectID ) {
            for(int i=0; i<idx.length; i++) {
                if( idx[i].dispName == pidx[selectID]) {
                    return idx[i];
                }
            }
        }
        return null;
    }

    /**
     * Craft type labels, reusing the print-side lookup over the craft type list.
     */
    public  ArrayList<String> getCraftTypeNameList( int paperModel ) {
        int[] idx	= getIdxListCraftPaperType(paperModel);
        return getArrayTypeName(idx);
    }

    /**
     * Returns the shared TypeData entries for the model's craft types.
     */
    public ArrayList<TypeData> getCraftTypeList( int paperModel ) {
        int[] idx	= getIdxListCraftPaperType(paperModel);
        return getArrayPaperType(idx);
    }

    public ArrayList<String> getCraftQualityNameList( int paperModel ) {
        int[] idx	= getIdxListCraftQuality(paperModel);
        return getArrayQualityName(idx);
    }

    /**
     * For Multi this is automatic, normal and best, all at 600 dpi.
     */
    public ArrayList<QualityData> getCraftQualityList( int paperModel ) {
        int[] idx	= getIdxListCraftQuality(paperModel);
        return getArrayQuality(idx);
    }

}
