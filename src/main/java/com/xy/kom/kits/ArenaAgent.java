package com.xy.kom.kits;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.LeanCloudConfig;
import com.xy.kom.LogUtil;
import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.Unit;
import com.xy.kom.units.UnitConstants;
import com.xy.kom.volley.VolleyUtil;

import d.a.a.k.q;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-match state apart from the static flag; every method reads the live player through
 * AppContext.getActivity().mPlayer or GameActivity statics, so the activity and its player must
 * exist before any of them is called.
 */
public class ArenaAgent
{
    /**
     * Created eagerly; getInstance returns this same object, so all instance-method callers share
     * it.
     */
    public static final ArenaAgent INSTANCE = new ArenaAgent();

    /**
     * Written as the "function" value both in the real snapshot from getPlayerInfor and in the
     * synthetic record from requestBattle(int).
     */
    public static final String ARENA_PREFIX = "matchBattlePlayer";

    private final transient ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * Static, so it is shared by every caller: requestBattle() clears it and requestBattle(int)
     * sets it. While it is set, neither the lookup thread nor parseEnemyData calls into
     * mArenaScene. Because the flag is checked at delivery time, a requestBattle(int) call made
     * while a lookup is still running also silences that lookup's result or error.
     */
    private static boolean bUploadTestData = false;

    private static final int SUCCESS = 0;

    public static ArenaAgent getInstance()
    {
        return INSTANCE;
    }

    /**
     * Sums getBasicValue over the player's chosen cards; basic values 120, 80 and 100 give 300,
     * and a null or empty selection gives 0. The sum is uploaded as GearScore and is also the
     * pivot for the opponent query, which calls this again on its worker thread.
     */
    public static int calcGearScore()
    {
        // AppContext.getActivity() and its mPlayer must be non-null; only the selection itself may
        // be null.
        final ArrayList<Card> cards = AppContext.getActivity().mPlayer.getChosenCards();
        if (cards == null || cards.size() == 0)
            return 0;
        int score = 0;
        for (int i = 0; i < cards.size(); i++)
        {
            final Card card = cards.get(i);
            final Unit unit = card.getUnit();
            score += unit.getBasicValue();
        }
        return score;
    }

    /**
     * Derives an effective level from the first card only. That card is compared with a freshly
     * generated dummy of the matching kind through getCardLevel. Teams of two then lose 2 levels
     * and teams of one lose 4, with a floor of 1, while teams of three or more keep the result. A
     * null or empty list returns the player's own level unchanged. For example, a one-card team
     * whose getCardLevel result is 3 ends at 3 − 4 = −1, which is clamped to 1.
     */
    public static int calcCardLevel(ArrayList<Card> cards)
    {
        int ownerLevel = Player.getPlayerLevel();
        if (cards == null || cards.size() == 0)
            return ownerLevel;
        Card ownerCard = cards.get(0);
        Card dummyCard = null;
        float averageValue = 0;
        // camp 2 is compared against dragon cards
        if(ownerCard.getUnit().getCamp() == UnitConstants.CAMP_DRAGON)
        {
            // Both the dummy's value and the averageValue scaling passed to getCardLevel switch
            // with the first card's camp.
            dummyCard = Card.genDragonCard(0);
            averageValue = StageDataConstants.UNIT_POWER_AVERAGE_DRAGON;
        }
        else
        {
            dummyCard = Card.genRandomCard();
            averageValue = StageDataConstants.UNIT_POWER_AVERAGE;
        }
        int actualLevel = getCardLevel(ownerCard, dummyCard, averageValue);
        int cardNum = cards.size();
        if(cardNum == 2)
            actualLevel -= 2;
        else if(cards.size() == 1)
            actualLevel -= 4;
        if(actualLevel < 1)
            actualLevel = 1;
        return actualLevel;
    }

    /**
     * Turns the basic-value gap between the two cards into a level offset, adds it to the current
     * stage, and maps the stage to a level by integer division. If either card is null, the
     * player's level is returned. The result depends on GameActivity.sCurrentStage at call time,
     * which genFakeCards may have replaced.
     */
    public static int getCardLevel(Card ownerCard, Card dummyCard, float averageValue)
    {
        if (ownerCard == null || dummyCard == null)
            return Player.getPlayerLevel();

        // Positive when the owner card outvalues the dummy and negative otherwise; the sign
        // carries into lvlIncrease.
        int valueDiff = ownerCard.getUnit().getBasicValue() - dummyCard.getUnit().getBasicValue();
        int lvlIncrease = 0;
        // Walks the thresholds from last to first and overwrites lvlIncrease on each match, so the
        // surviving value comes from the lowest index whose threshold sCurrentStage exceeds. When
        // the stage exceeds none of them, the offset stays 0.
        for(int i = StageDataConstants.INCREASE_CHANGE_STAGE.length-1; i >= 0; --i)
        {
            if(GameActivity.sCurrentStage > StageDataConstants.INCREASE_CHANGE_STAGE[i])
            {
                // The int gap is divided as a float, halved, and the cast truncates toward zero. A
                // gap of 60 with step × average of 10 gives 60 / 10 / 2 = 3, while a gap of −30
                // gives −1.5, which is cast to −1.
                lvlIncrease = (int) (valueDiff / (StageDataConstants.INCREASE_VALUE_STEP[i] * averageValue) / 2.0F);
            }
        }
        // Integer division of (stage + offset − 1) by q.q(5, 6), plus 1. Stage 12, offset 3 and a
        // divisor of 5 give 14 / 5 + 1 = 3. A negative numerator truncates toward zero, so stage 1
        // with offset −4 gives −4 / 5 + 1 = 1.
        return (GameActivity.sCurrentStage + lvlIncrease - 1) / q.q(5, 6) + 1;
    }

    /**
     * Serialises the current player and chosen team into a JSON string whose fields are almost all
     * strings. The string is uploaded as JsonData and read back by parseEnemyData when the record
     * is picked as an opponent, which relies on the exact key names used here. If a JSONException
     * interrupts the puts, the fields added up to that point are still returned.
     */
    public static String getPlayerInfor()
    {
        JSONObject json = new JSONObject();
        // Seconds since the epoch, as a decimal string.
        String timeStamp = "" + (System.currentTimeMillis() / 1000);
        Player player = AppContext.getActivity().mPlayer;

        // 英雄卡牌数量
        final ArrayList<Card> currentChosenCards = player.getChosenCards();
        // Stays 0 when there is no selection, which also skips the per-card loop below.
        int cardsNum = 0;
        if (player != null && currentChosenCards != null)
        {
            cardsNum = currentChosenCards.size();
        }
        try
        {
            json.put("function", ARENA_PREFIX);
            json.put("deviceid", "1");
            json.put("time", timeStamp);
            json.put("userLevel", "" + Player.getPlayerLevel());
            json.put("userName", Player.getPlayerName().getBytes());
            json.put("levelScore", "" + Player.getPlayerExp());
            json.put("curStage", "" + GameActivity.sCurrentStage);
            json.put("cardNum", "" + cardsNum);
            // The effective level from calcCardLevel is stored next to userLevel; parseEnemyData
            // reads only userLevel back.
            json.put("actualLevel", "" + ArenaAgent.calcCardLevel(currentChosenCards));
            if (player != null && player.getChosenCards() != null)
            {
                // Keys are numbered from 1, so a team of three writes atk1 to atk3, hp1 to hp3 and
                // so on. parseEnemyData walks the same numbering up to cardNum.
                for (int j = 0; j < cardsNum; j++)
                {
                    Unit unit = currentChosenCards.get(j).getUnit();
                    // Attack and health are rounded to whole numbers; parseEnemyData later drops
                    // any card whose stored attack or health is below 10.
                    json.put("atk" + (j + 1), "" + Math.round(unit.getAttack()));
                    json.put("hp" + (j + 1), "" + Math.round(unit.getHealth()));

                    // Only the race of each body part is stored, and parseEnemyData passes those
                    // races to the Unit constructor to rebuild the unit.
                    json.put("h" + (j + 1), "" + unit.mUnitPartHead.mRace);
                    json.put("c" + (j + 1), "" + unit.mUnitPartChest.mRace);
                    json.put("l" + (j + 1), "" + unit.mUnitPartLimbs.mRace);

                    json.put("q" + (j + 1), "" + unit.getQuality());
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds a URL query string from a map, encoding each key and value as UTF-8 form data, with
     * '?' before the first pair and '&' before each later one; {"a": "x y"} becomes "?a=x+y". A
     * null or empty map gives an empty string. Pair order follows the map's iteration order, which
     * is unspecified for a HashMap.
     */
    private static String toParamStr(Map<String, String> params) throws IOException
    {
        StringBuffer paramBuff = new StringBuffer();
        if (params != null)
        {
            char token = '?';
            for (Map.Entry<String, String> e : params.entrySet())
            {
                // URLEncoder.encode with a charset name declares UnsupportedEncodingException,
                // which is an IOException, so the method declares IOException.
                paramBuff.append(token).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                token = '&';
            }
        }
        return paramBuff.toString();
    }

    /**
     * Pushes the current gear score and JSON snapshot to the remote Player2 class. The stored
     * "lean_id" preference picks the route: with an id, the existing object is updated by PUT;
     * without one, a new object is created by POST and its returned objectId is saved as
     * "lean_id", so later calls update that object. Both outcomes are only logged, and nothing is
     * returned to the caller or retried.
     */
    private void updatePlayerInfo()
    {
        Map<String, Object> fields = new HashMap<>();
        // GearScore goes in as an int, and it is the field getPvPEnemyFromCloud filters and sorts
        // on; JsonData carries the whole snapshot as one string for parseEnemyData.
        fields.put("GearScore", calcGearScore());
        fields.put("JsonData", getPlayerInfor());

        // Read on every call; until a POST response has saved an id, each call takes the create
        // branch.
        String userID = CCPrefs.getString(GameActivity.sInstance, "lean_id");
        if (userID != null)
        {
            VolleyUtil.put("https://avoscloud.com/1.1/classes/Player2/" + userID, fields, LeanCloudConfig.getHeader(), new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject json)
                {
                    LogUtil.d("update user data ok " + userID);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    LogUtil.e("update user data fail" + userID);
                }
            });
        } else
        {
            VolleyUtil.post("https://avoscloud.com/1.1/classes/Player2", fields, LeanCloudConfig.getHeader(), new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject json)
                {
                    // Only a response carrying objectId is stored. Any other response leaves
                    // "lean_id" unset, so the next call posts again.
                    if (json != null && json.has("objectId"))
                    {
                        String userID = json.optString("objectId");
                        CCPrefs.saveString(GameActivity.sInstance, "lean_id", userID);
                        LogUtil.d("new user data: " + userID);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    LogUtil.e("new user data fail: ");
                }
            });
        }
    }

    /**
     * Entry point for a real arena match. It clears the test flag, uploads the player's snapshot,
     * decides whether to look for a weaker or a stronger opponent, and starts the lookup. The
     * outcome reaches the arena scene later, through receiveNetworkData or receiveNetworkError.
     */
    public void requestBattle()
    {
        bUploadTestData = false;
        // Nothing here waits for the upload's response before the lookup starts, so the query may
        // or may not see this snapshot.
        updatePlayerInfo();

        final ArrayList<Card> currentChosenCards = AppContext.getActivity().mPlayer.getChosenCards();
        // Computed from the same selection that getPlayerInfor used for its actualLevel field.
        int actualLevel = calcCardLevel(currentChosenCards);
        // Negative when the team's effective level is below the player's level.
        int levelDiff = actualLevel - Player.getPlayerLevel();
        // Five points per level of difference around 70. An effective level 2 above the player's
        // gives 80, 2 below gives 60, and 10 below gives 20, which the floor raises to 30. There
        // is no upper cap here.
        int winProb = 70 + levelDiff * 5;
        if(winProb < 30)
            winProb = 30;
        int randValue = q.q(0, 100);
        // bWin only steers which side of the gear score the opponent is searched on; nothing in
        // this method decides the battle itself.
        boolean bWin = randValue <= winProb;
        getPvPEnemyFromCloud(bWin);
    }

    /**
     * Runs the opponent lookup on a new thread for each call, so overlapping calls run side by
     * side. When bWin is true it asks for the highest gear score at or below a scaled-down bound;
     * otherwise it asks for the lowest at or above a scaled-up bound, and only one result is
     * requested. Every failure along the way, including an empty result or bad JsonData, ends in
     * receiveNetworkError(1), unless the test flag is set or no arena scene exists. The scene is
     * called from this worker thread.
     */
    public void getPvPEnemyFromCloud(final boolean bWin)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Starts as a bare "?". If building the filter throws, it stays that way and the
                // request goes out without where, order or limit.
                String queryStr = "?";
                JSONObject whereJSON = new JSONObject();
                JSONObject gearscoreJSON = new JSONObject();

                String ordrStr;
                try
                {
                    if(bWin)
                    {
                        float winRate = 1 - q.q(0, 30) / 100.f; // [70% - 100%]
                        // Gear score × rate is a float; a score of 300 with a rate of 0.9 asks for
                        // a GearScore of about 270 or less.
                        gearscoreJSON.put("$lte", calcGearScore() * winRate);
                        // Descending order with limit 1 returns the strongest stored team under
                        // the bound.
                        ordrStr = "order=-GearScore";
                    }
                    else
                    {
                        float lostRate = 1 + q.q(0, 20) / 100.f; // [100% - 120%]
                        gearscoreJSON.put("$gte", calcGearScore() * lostRate);
                        // Ascending order with limit 1 returns the weakest stored team at or above
                        // the bound; for example, 300 × 1.1 = 330.
                        ordrStr = "order=GearScore";
                    }

                    // Produces a where value of the form {"GearScore":{"$lte":...}}, or the same
                    // with "$gte".
                    whereJSON.put("GearScore", gearscoreJSON);
                    String condStr = "where=" + whereJSON.toString();
                    queryStr += condStr;
                    queryStr += "&&";
                    queryStr += ordrStr;
                    queryStr += "&&";
                    queryStr += "limit=1";
                    // Only quotes and braces are percent-encoded, by hand; other characters in the
                    // filter, such as '$' and ':', go into the URL as they are.
                    queryStr = queryStr.replace("\"", "%22");
                    queryStr = queryStr.replace("{", "%7b");
                    queryStr = queryStr.replace("}", "%7d");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // Blocking call on this worker thread; 5000 is passed through to
                    // VolleyUtil.syncGet along with the cloud headers.
                    JSONObject json = VolleyUtil.syncGet("https://avoscloud.com/1.1/classes/Player2" + queryStr, LeanCloudConfig.getHeader(), 5000);
                    // Takes the first entry of results. An empty array throws here, and the catch
                    // below turns that into receiveNetworkError(1).
                    json = json.getJSONArray("results").getJSONObject(0);
                    String enemy = json.getString("JsonData");

                    // A JsonData shorter than 100 characters is reported to the arena scene as
                    // error 1.
                    if(enemy.length() < 100)
                    {
                        if (!bUploadTestData)
                        {
                            if (GameActivity.mArenaScene != null)
                            {
                                GameActivity.mArenaScene.receiveNetworkError(1);
                            }
                        }
                    }
                    // A JSONException from malformed JsonData is caught below like any network
                    // failure.
                    parseEnemyData(enemy);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception from the request, the result handling or parseEnemyData lands
                    // here. Only the stack trace and error code 1 remain; no detail is passed to
                    // the scene.
                    if (!bUploadTestData)
                    {
                        if (GameActivity.mArenaScene != null)
                        {
                            GameActivity.mArenaScene.receiveNetworkError(1);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds an opponent from a JsonData string in the key layout getPlayerInfor writes, then
     * hands level, name and cards to the arena scene unless the test flag is set. org.json's
     * optInt converts the numeric strings stored there and yields 0 for missing keys, so a record
     * without cardNum produces an empty team rather than an error. Only input that is not a JSON
     * object throws, and that JSONException goes to the caller.
     */
    public void parseEnemyData(String data) throws JSONException
    {
        JSONObject json = new JSONObject(data);
        int lvl = json.optInt("userLevel");
        // A missing userName falls back to "Player" followed by the value of q.q(0, 100000).
        String userName = json.optString("userName", "Player" + q.q(0, 100000));
        // A name beginning with "[B@", the prefix of a Java byte array's default toString, keeps
        // only the part after those three characters, placed behind a fixed prefix.
        if(userName.startsWith("[B@"))
        {
            userName = new String("玩家") + userName.substring(3);
        }
        int cardsNum = json.optInt("cardNum");
        final ArrayList<Card> arrayList = new ArrayList<Card>();
        for (int j = 0; j < cardsNum; j++)
        {
            int quality = json.optInt("q" + (j + 1));
            int head = json.optInt("h" + (j + 1));
            // chest is read from the c keys, which getPlayerInfor fills from mUnitPartChest.
            int chest = json.optInt("c" + (j + 1));
            int limbs = json.optInt("l" + (j + 1));
            int health = json.optInt("hp" + (j + 1));
            int attack = json.optInt("atk" + (j + 1));
            // Cards with health or attack under 10 are left out, including cards whose keys are
            // missing and read as 0, so the list can be shorter than cardNum.
            if(health < 10 || attack < 10)
                continue;
            // head, chest and limbs are the per-part race values the writer stored.
            Unit unit = new Unit(head, chest, limbs, true);
            // Stored health and attack replace the unit's own values. The unit's getSpeed() value
            // is passed back unchanged, because speed is not part of the stored record.
            unit.setKeyValues(health, attack, unit.getSpeed());
            unit.setQuality(quality);
            arrayList.add(new Card(unit));
        }
        if (!bUploadTestData)
        {
            if (GameActivity.mArenaScene != null)
            {
                // Delivered on whatever thread called parseEnemyData; on the lookup path that is
                // the worker thread.
                GameActivity.mArenaScene.receiveNetworkData(lvl, userName, arrayList);
            }
        }
    }

    /**
     * Builds the record of a synthetic opponent of the given level, in the same key layout as
     * getPlayerInfor. The name, device id and level score come from q.q and fakeNames, and the
     * team comes from genFakeCards. Setting bUploadTestData first stops any lookup still running
     * from delivering to the arena scene. The player is read only for null checks; the card values
     * come from the generated team.
     */
    public void requestBattle(int level)
    {
        bUploadTestData = true;
        final Map<String, String> postDataMap = new HashMap<String, String>();
        String timeStamp = "" + (System.currentTimeMillis() / 1000);
        Player player = AppContext.getActivity().mPlayer;
        // genFakeCards overwrites GameActivity.sCurrentStage, so it must run before curStage is
        // read below. That field then carries the generated stage, and the player's is put back.
        int playerStage = GameActivity.sCurrentStage;
        ArrayList<Card> cards = genFakeCards(level);

        // 英雄卡牌数量
        final ArrayList<Card> currentChosenCards = cards;
        int cardsNum = 0;
        if (player != null && currentChosenCards != null)
        {
            cardsNum = currentChosenCards.size();
        }
        postDataMap.put("function", ARENA_PREFIX);
        // The device id is the level, a literal "1" and the q.q(0, 999999) value joined as text,
        // so level 12 yields "121" followed by that value.
        postDataMap.put("deviceid", level + "1" + q.q(0, 999999));
        postDataMap.put("time", timeStamp);
        postDataMap.put("userLevel", "" + level);
        postDataMap.put("userName", fakeNames[q.q(0, fakeNames.length - 1)]);
        // Level score is (level − 1) × 100 plus q.q(0, 99); level 5 gives 400 plus that value.
        postDataMap.put("levelScore", "" + ((level - 1) * 100 + q.q(0, 99)));
        postDataMap.put("curStage", "" + GameActivity.sCurrentStage);
        GameActivity.sCurrentStage = playerStage;
        postDataMap.put("cardNum", "" + cardsNum);
        // Unlike getPlayerInfor, actualLevel here is the requested level itself, not a value from
        // calcCardLevel.
        postDataMap.put("actualLevel", "" + level);
        if (player != null && player.getChosenCards() != null)
        {
            for (int j = 0; j < cardsNum; j++)
            {
                Unit unit = currentChosenCards.get(j).getUnit();
                postDataMap.put("atk" + (j + 1), "" + Math.round(unit.getAttack()));
                postDataMap.put("hp" + (j + 1), "" + Math.round(unit.getHealth()));

                postDataMap.put("h" + (j + 1), "" + unit.mUnitPartHead.mRace);
                postDataMap.put("c" + (j + 1), "" + unit.mUnitPartChest.mRace);
                postDataMap.put("l" + (j + 1), "" + unit.mUnitPartLimbs.mRace);

                postDataMap.put("q" + (j + 1), "" + unit.getQuality());
            }
        }
    }

    /**
     * Generates a team sized by level, with any dragon cards at the front. A lvl below 1 is
     * treated as 1. Because calcCardLevel judges a team by its first card, the first element comes
     * from genDragonCard whenever dragonCardNum is above 0.
     */
    public ArrayList<Card> genFakeCards(int lvl)
    {
        if(lvl < 1)
            lvl = 1;
        // This changes shared state. The global sCurrentStage is replaced with a value derived
        // from lvl, which calcCardLevel reads while the cards are made; the caller puts it back.
        GameActivity.sCurrentStage = q.q(5, 6) * lvl - 1;

        // Team size steps up with level: under 3 gives 3 cards, 5 to 14 gives 4, 20 to 49 gives 5,
        // and 60 upward gives 6. The bands 3–4, 15–19 and 50–59 use q.q over the two neighbouring
        // sizes.
        int cardNum;
        if(lvl < 3)
            cardNum = 3;
        else if(lvl >= 3 && lvl < 5)
            cardNum = q.q(3, 4);
        else if(lvl < 15)
            cardNum = 4;
        else if(lvl >= 15 && lvl < 20)
            cardNum = q.q(4, 5);
        else if(lvl < 50)
            cardNum = 5;
        else if(lvl >= 50 && lvl < 60)
            cardNum = q.q(5, 6);
        else
            cardNum = 6;

        // The upper argument to q.q is cardNum − 2; with 4 cards the call is q.q(0, 2).
        int dragonCardNum = q.q(0, cardNum - 2);
        ArrayList<Card> randArray = new ArrayList<Card>();
        for(int i = 0; i < cardNum; ++i)
        {
            // The first dragonCardNum slots become dragon cards through genDragonCard(q.q(0, 2));
            // the rest come from genRandomCard.
            boolean bDragonCard = i < dragonCardNum;
            Card ranCard;
            if(bDragonCard)
                ranCard = Card.genDragonCard(q.q(0,2));
            else
                ranCard = Card.genRandomCard();
            randArray.add(ranCard);
        }
        return randArray;
    }

    /**
     * Display names for synthetic opponents. requestBattle(int) picks one by passing 0 and length
     * − 1 to q.q, so entries can be added or removed without changing that call.
     */
    public static final String[] fakeNames = new String[]{
            "Rival001",
            "Rival002",
            "Rival003",
            "Rival004",
            "Rival005",
            "Rival006",
            "Rival007",
            "Rival008",
            "Rival009",
            "Rival010",
            "Rival011",
            "Rival012",
            "Rival013",
            "Rival014",
            "Rival015",
            "Rival016",
            "Rival017",
            "Rival018",
            "Rival019",
            "Rival020",
            "Rival021",
            "Rival022",
            "Rival023",
            "Rival024",
            "Rival025",
            "Rival026",
            "Rival027",
            "Rival028",
            "Rival029",
            "Rival030",
            "Rival031",
            "Rival032",
            "Rival033",
            "Rival034",
            "Rival035",
            "Rival036",
            "Rival037",
            "Rival038",
            "Rival039",
            "Rival040",
            "Rival041",
            "Rival042",
            "Rival043",
            "Rival044",
            "Rival045",
            "Rival046",
            "Rival047",
            "Rival048",
            "Rival049",
            "Rival050",
            "Rival051",
            "Rival052",
            "Rival053",
            "Rival054",
            "Rival055",
            "Rival056",
            "Rival057",
            "Rival058",
            "Rival059",
            "Rival060",
            "Rival061",
            "Rival062",
            "Rival063",
            "Rival064",
            "Rival065",
            "Rival066",
            "Rival067",
            "Rival068",
            "Rival069",
            "Rival070",
            "Rival071",
            "Rival072",
            "Rival073",
            "Rival074",
            "Rival075",
            "Rival076",
            "Rival077",
            "Rival078",
            "Rival079",
            "Rival080",
            "Rival081",
            "Rival082",
            "Rival083",
            "Rival084",
            "Rival085",
            "Rival086",
            "Rival087",
            "Rival088",
            "Rival089",
            "Rival090",
            "Rival091",
            "Rival092",
            "Rival093",
            "Rival094",
            "Rival095",
            "Rival096",
            "Rival097",
            "Rival098",
            "Rival099",
            "Rival100",
            "Rival101",
            "Rival102",
            "Rival103",
            "Rival104",
            "Rival105",
            "Rival106",
            "Rival107",
            "Rival108",
            "Rival109",
            "Rival110",
            "Rival111",
            "Rival112",
            "Rival113",
            "Rival114",
            "Rival115",
            "Rival116",
            "Rival117",
            "Rival118",
            "Rival119",
            "Rival120",
            "Rival121",
            "Rival122",
            "Rival123",
            "Rival124",
            "Rival125",
            "Rival126",
            "Rival127",
            "Rival128",
            "Rival129",
            "Rival130",
            "Rival131",
            "Rival132",
            "Rival133",
            "Rival134",
            "Rival135",
            "Rival136",
            "Rival137",
            "Rival138",
            "Rival139",
            "Rival140",
            "Rival141",
            "Rival142",
            "Rival143",
            "Rival144",
            "Rival145",
            "Rival146",
            "Rival147",
            "Rival148",
            "Rival149",
            "Rival150",
            "Rival151",
            "Rival152",
            "Rival153",
            "Rival154",
            "Rival155",
            "Rival156",
            "Rival157",
            "Rival158",
            "Rival159",
            "Rival160",
            "Rival161",
            "Rival162",
            "Rival163",
            "Rival164",
            "Rival165",
            "Rival166",
            "Rival167",
            "Rival168",
            "Rival169",
            "Rival170",
            "Rival171",
            "Rival172",
            "Rival173",
            "Rival174",
            "Rival175",
            "Rival176",
            "Rival177",
            "Rival178",
            "Rival179",
            "Rival180",
            "Rival181",
            "Rival182",
            "Rival183",
            "Rival184",
            "Rival185",
            "Rival186",
            "Rival187",
            "Rival188",
            "Rival189",
            "Rival190",
            "Rival191",
            "Rival192",
            "Rival193",
            "Rival194",
            "Rival195",
            "Rival196",
            "Rival197",
            "Rival198",
            "Rival199",
            "Rival200",
            "Rival201",
            "Rival202",
            "Rival203",
            "Rival204",
            "Rival205",
            "Rival206",
            "Rival207",
            "Rival208",
            "Rival209",
            "Rival210",
            "Rival211",
            "Rival212",
            "Rival213",
            "Rival214",
            "Rival215",
            "Rival216",
            "Rival217",
            "Rival218",
            "Rival219",
            "Rival220",
            "Rival221",
            "Rival222",
            "Rival223",
            "Rival224",
            "Rival225",
            "Rival226",
            "Rival227",
            "Rival228",
            "Rival229",
            "Rival230",
            "Rival231",
            "Rival232",
            "Rival233",
            "Rival234",
            "Rival235",
            "Rival236",
            "Rival237",
            "Rival238",
            "Rival239",
            "Rival240",
            "Rival241",
            "Rival242",
            "Rival243",
            "Rival244",
            "Rival245",
            "Rival246",
            "Rival247",
            "Rival248",
            "Rival249",
            "Rival250",
            "Rival251",
            "Rival252",
            "Rival253",
            "Rival254",
            "Rival255",
            "Rival256",
            "Rival257",
            "Rival258",
            "Rival259",
            "Rival260",
            "Rival261",
            "Rival262",
            "Rival263",
            "Rival264",
            "Rival265",
            "Rival266",
            "Rival267",
            "Rival268",
            "Rival269",
            "Rival270",
            "Rival271",
            "Rival272",
            "Rival273",
            "Rival274",
            "Rival275",
            "Rival276",
            "Rival277",
            "Rival278",
            "Rival279",
            "Rival280",
            "Rival281",
            "Rival282",
            "Rival283",
            "Rival284",
            "Rival285",
            "Rival286",
            "Rival287",
            "Rival288",
            "Rival289",
            "Rival290",
            "Rival291",
            "Rival292",
            "Rival293",
            "Rival294",
            "Rival295",
            "Rival296",
            "Rival297",
            "Rival298",
            "Rival299",
            "Rival300",
            "Rival301",
            "Rival302",
            "Rival303",
            "Rival304",
            "Rival305",
            "Rival306",
            "Rival307",
            "Rival308",
            "Rival309",
            "Rival310",
            "Rival311",
            "Rival312",
            "Rival313",
            "Rival314",
            "Rival315",
            "Rival316",
            "Rival317",
            "Rival318",
            "Rival319",
            "Rival320",
            "Rival321",
            "Rival322",
            "Rival323",
            "Rival324",
            "Rival325",
            "Rival326",
            "Rival327",
            "Rival328",
            "Rival329",
            "Rival330",
            "Rival331",
            "Rival332",
            "Rival333",
            "Rival334",
            "Rival335",
            "Rival336",
            "Rival337",
            "Rival338",
            "Rival339",
            "Rival340",
            "Rival341",
            "Rival342",
            "Rival343",
            "Rival344",
            "Rival345",
            "Rival346",
            "Rival347",
            "Rival348",
            "Rival349",
            "Rival350",
            "Rival351",
            "Rival352",
            "Rival353",
            "Rival354",
            "Rival355",
            "Rival356",
            "Rival357",
            "Rival358",
            "Rival359",
            "Rival360",
            "Rival361",
            "Rival362",
            "Rival363",
            "Rival364",
            "Rival365",
            "Rival366",
            "Rival367",
            "Rival368",
            "Rival369",
            "Rival370",
            "Rival371",
            "Rival372",
            "Rival373",
            "Rival374",
            "Rival375",
            "Rival376",
            "Rival377",
            "Rival378",
            "Rival379",
            "Rival380",
            "Rival381",
            "Rival382",
            "Rival383",
            "Rival384",
            "Rival385",
            "Rival386",
            "Rival387",
            "Rival388",
            "Rival389",
            "Rival390",
            "Rival391",
            "Rival392",
            "Rival393",
            "Rival394",
            "Rival395",
            "Rival396",
            "Rival397",
            "Rival398",
            "Rival399",
            "Rival400",
            "Rival401",
            "Rival402",
            "Rival403",
            "Rival404",
            "Rival405",
            "Rival406",
            "Rival407",
            "Rival408",
            "Rival409",
            "Rival410",
            "Rival411",
            "Rival412",
            "Rival413",
            "Rival414",
            "Rival415",
            "Rival416",
            "Rival417",
            "Rival418",
            "Rival419",
            "Rival420",
            "Rival421",
            "Rival422",
            "Rival423",
            "Rival424",
            "Rival425",
            "Rival426",
            "Rival427",
            "Rival428",
            "Rival429",
            "Rival430",
            "Rival431",
            "Rival432",
            "Rival433",
            "Rival434",
            "Rival435",
            "Rival436",
            "Rival437",
            "Rival438",
            "Rival439",
            "Rival440",
            "Rival441",
            "Rival442",
            "Rival443",
            "Rival444",
            "Rival445",
            "Rival446",
            "Rival447",
            "Rival448",
            "Rival449",
            "Rival450",
            "Rival451",
            "Rival452",
            "Rival453",
            "Rival454",
            "Rival455",
            "Rival456",
            "Rival457",
            "Rival458",
            "Rival459",
            "Rival460",
            "Rival461",
            "Rival462",
            "Rival463",
            "Rival464",
            "Rival465",
            "Rival466",
            "Rival467",
            "Rival468",
            "Rival469",
            "Rival470",
            "Rival471",
            "Rival472",
            "Rival473",
            "Rival474",
            "Rival475",
            "Rival476",
            "Rival477",
            "Rival478",
            "Rival479",
            "Rival480",
            "Rival481",
            "Rival482",
            "Rival483",
            "Rival484",
            "Rival485",
            "Rival486",
            "Rival487",
            "Rival488",
            "Rival489",
            "Rival490",
            "Rival491",
            "Rival492",
            "Rival493",
            "Rival494",
            "Rival495",
            "Rival496",
            "Rival497",
            "Rival498",
            "Rival499",
            "Rival500",
            "Rival501",
            "Rival502",
            "Rival503",
            "Rival504",
            "Rival505",
            "Rival506",
            "Rival507",
            "Rival508",
            "Rival509",
            "Rival510",
            "Rival511",
            "Rival512",
            "Rival513",
            "Rival514",
            "Rival515",
            "Rival516",
            "Rival517",
            "Rival518",
            "Rival519",
            "Rival520",
            "Rival521",
            "Rival522",
            "Rival523",
            "Rival524",
            "Rival525",
            "Rival526",
            "Rival527",
            "Rival528",
            "Rival529",
            "Rival530",
            "Rival531",
            "Rival532",
            "Rival533",
            "Rival534",
            "Rival535",
            "Rival536",
            "Rival537",
            "Rival538",
            "Rival539",
            "Rival540",
            "Rival541",
            "Rival542",
            "Rival543",
            "Rival544",
            "Rival545",
            "Rival546",
            "Rival547",
            "Rival548",
            "Rival549",
            "Rival550",
            "Rival551",
            "Rival552",
            "Rival553",
            "Rival554",
            "Rival555",
            "Rival556",
            "Rival557",
            "Rival558",
            "Rival559",
            "Rival560",
            "Rival561",
            "Rival562",
            "Rival563",
            "Rival564",
            "Rival565",
            "Rival566",
            "Rival567",
            "Rival568",
            "Rival569",
            "Rival570",
            "Rival571",
            "Rival572",
            "Rival573",
            "Rival574",
            "Rival575",
            "Rival576",
            "Rival577",
            "Rival578",
            "Rival579",
            "Rival580",
            "Rival581",
            "Rival582",
            "Rival583",
            "Rival584",
            "Rival585",
            "Rival586",
            "Rival587",
            "Rival588",
            "Rival589",
            "Rival590",
            "Rival591",
            "Rival592",
            "Rival593",
            "Rival594",
            "Rival595",
            "Rival596",
            "Rival597",
            "Rival598",
            "Rival599",
            "Rival600",
            "Rival601",
            "Rival602",
            "Rival603",
            "Rival604",
            "Rival605",
            "Rival606",
            "Rival607",
            "Rival608",
            "Rival609",
            "Rival610",
            "Rival611",
            "Rival612",
            "Rival613",
            "Rival614",
            "Rival615",
            "Rival616",
            "Rival617",
            "Rival618",
            "Rival619",
            "Rival620",
            "Rival621",
            "Rival622",
            "Rival623",
            "Rival624",
            "Rival625",
            "Rival626",
            "Rival627",
            "Rival628",
            "Rival629",
            "Rival630",
            "Rival631",
            "Rival632",
            "Rival633",
            "Rival634",
            "Rival635",
            "Rival636",
            "Rival637",
            "Rival638",
            "Rival639",
            "Rival640",
            "Rival641",
            "Rival642",
            "Rival643",
            "Rival644",
            "Rival645",
            "Rival646",
            "Rival647",
            "Rival648",
            "Rival649",
            "Rival650",
            "Rival651",
            "Rival652",
            "Rival653",
            "Rival654",
            "Rival655",
            "Rival656",
            "Rival657",
            "Rival658",
            "Rival659",
            "Rival660",
            "Rival661",
            "Rival662",
            "Rival663",
            "Rival664",
            "Rival665",
            "Rival666",
            "Rival667",
            "Rival668",
            "Rival669",
            "Rival670",
            "Rival671",
            "Rival672",
            "Rival673",
            "Rival674",
            "Rival675",
            "Rival676",
            "Rival677",
            "Rival678",
            "Rival679",
            "Rival680",
            "Rival681",
            "Rival682",
            "Rival683",
            "Rival684",
            "Rival685",
            "Rival686",
            "Rival687",
            "Rival688",
            "Rival689",
            "Rival690",
            "Rival691",
            "Rival692",
            "Rival693",
            "Rival694",
            "Rival695",
            "Rival696",
            "Rival697",
            "Rival698",
            "Rival699",
            "Rival700",
            "Rival701",
            "Rival702",
            "Rival703",
            "Rival704",
            "Rival705",
            "Rival706",
            "Rival707",
            "Rival708",
            "Rival709",
            "Rival710",
            "Rival711",
            "Rival712",
            "Rival713",
            "Rival714",
            "Rival715",
            "Rival716",
            "Rival717",
            "Rival718",
            "Rival719",
            "Rival720",
            "Rival721",
            "Rival722",
            "Rival723",
            "Rival724",
            "Rival725",
            "Rival726",
            "Rival727",
            "Rival728",
            "Rival729",
            "Rival730",
            "Rival731",
            "Rival732",
            "Rival733",
            "Rival734",
            "Rival735",
            "Rival736",
            "Rival737",
            "Rival738",
            "Rival739",
            "Rival740",
            "Rival741",
            "Rival742",
            "Rival743",
            "Rival744",
            "Rival745",
            "Rival746",
            "Rival747",
            "Rival748",
            "Rival749",
            "Rival750",
            "Rival751",
            "Rival752",
            "Rival753",
            "Rival754",
            "Rival755",
            "Rival756",
            "Rival757",
            "Rival758",
            "Rival759",
            "Rival760",
            "Rival761",
            "Rival762",
            "Rival763",
            "Rival764",
            "Rival765",
            "Rival766",
            "Rival767",
            "Rival768",
            "Rival769",
            "Rival770",
            "Rival771",
            "Rival772",
            "Rival773",
            "Rival774",
            "Rival775",
            "Rival776",
            "Rival777",
            "Rival778",
            "Rival779",
            "Rival780",
            "Rival781",
            "Rival782",
            "Rival783",
            "Rival784",
            "Rival785",
            "Rival786",
            "Rival787",
            "Rival788",
            "Rival789",
            "Rival790",
            "Rival791",
            "Rival792",
            "Rival793",
            "Rival794",
            "Rival795",
            "Rival796",
            "Rival797",
            "Rival798",
            "Rival799",
            "Rival800",
            "Rival801",
            "Rival802",
            "Rival803",
            "Rival804",
            "Rival805",
            "Rival806",
            "Rival807",
            "Rival808",
            "Rival809",
            "Rival810",
            "Rival811",
            "Rival812",
            "Rival813",
            "Rival814",
            "Rival815",
            "Rival816",
            "Rival817",
            "Rival818",
            "Rival819",
            "Rival820",
            "Rival821",
            "Rival822",
            "Rival823",
            "Rival824",
            "Rival825",
            "Rival826",
            "Rival827",
            "Rival828",
            "Rival829",
            "Rival830",
            "Rival831",
            "Rival832",
            "Rival833",
            "Rival834",
            "Rival835",
            "Rival836",
            "Rival837",
            "Rival838",
            "Rival839",
            "Rival840",
            "Rival841",
            "Rival842",
            "Rival843",
            "Rival844",
            "Rival845",
            "Rival846",
            "Rival847",
            "Rival848",
            "Rival849",
            "Rival850",
            "Rival851",
            "Rival852",
            "Rival853",
            "Rival854",
            "Rival855",
            "Rival856",
            "Rival857",
            "Rival858",
            "Rival859",
            "Rival860",
            "Rival861",
            "Rival862",
            "Rival863",
            "Rival864",
            "Rival865",
            "Rival866",
            "Rival867",
            "Rival868",
            "Rival869",
            "Rival870",
            "Rival871",
            "Rival872",
            "Rival873",
            "Rival874",
            "Rival875",
            "Rival876",
            "Rival877",
            "Rival878",
            "Rival879",
            "Rival880",
            "Rival881",
            "Rival882",
            "Rival883",
            "Rival884",
            "Rival885",
            "Rival886",
            "Rival887",
            "Rival888",
            "Rival889",
            "Rival890",
            "Rival891",
            "Rival892",
            "Rival893",
            "Rival894",
            "Rival895",
            "Rival896",
            "Rival897",
            "Rival898",
            "Rival899",
            "Rival900",
            "Rival901",
            "Rival902",
            "Rival903",
            "Rival904",
            "Rival905",
            "Rival906",
            "Rival907",
            "Rival908",
            "Rival909",
            "Rival910",
            "Rival911",
            "Rival912",
            "Rival913",
            "Rival914",
            "Rival915",
            "Rival916",
            "Rival917",
            "Rival918",
            "Rival919",
            "Rival920",
            "Rival921",
            "Rival922",
            "Rival923",
            "Rival924",
            "Rival925",
            "Rival926",
            "Rival927",
            "Rival928",
            "Rival929",
            "Rival930",
            "Rival931",
            "Rival932",
            "Rival933",
            "Rival934",
            "Rival935",
            "Rival936",
            "Rival937",
            "Rival938",
            "Rival939",
            "Rival940",
            "Rival941",
            "Rival942",
            "Rival943",
            "Rival944",
            "Rival945",
            "Rival946",
            "Rival947",
            "Rival948",
            "Rival949",
            "Rival950",
            "Rival951",
            "Rival952",
            "Rival953",
            "Rival954",
            "Rival955",
            "Rival956",
            "Rival957",
            "Rival958",
            "Rival959",
            "Rival960",
            "Rival961",
            "Rival962",
            "Rival963",
            "Rival964",
            "Rival965",
            "Rival966",
            "Rival967",
            "Rival968",
            "Rival969",
            "Rival970",
            "Rival971",
            "Rival972",
            "Rival973",
            "Rival974",
            "Rival975",
            "Rival976",
            "Rival977",
            "Rival978",
            "Rival979",
            "Rival980",
            "Rival981",
            "Rival982",
            "Rival983",
            "Rival984",
            "Rival985",
            "Rival986",
            "Rival987",
            "Rival988",
            "Rival989",
            "Rival990"
    };
}
