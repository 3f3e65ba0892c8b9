/*
 * Runs a console session for labelling relations in a question. The question (stem, sub-stems,
 * options, solutions) is sent to an NLP front end and the returned JSON is parsed into an
 * NlpQuestion. The tool prints the relations already extracted, splits the question text at
 * full-width commas into phrases, and numbers each phrase's entities by type. The user then picks
 * a phrase, two or three entities and a relation found for their types by knowledge-graph queries.
 * Each choice is written through LinuxConnection. State built earlier is read later: type
 * counters, the numbered entities of earlier phrases, the number-to-entity map of the last menu
 * printed, and a cache of type-pair query results. The calls run in order: handleQuestion →
 * phraseRelations → showPhraseRelations → obtainNlpQuestions → obtainCrossEntities →
 * phraseSelection → labelRelation → choiceRelation/labelAsking, then closeService.
 */
package edu.pelvivex.auto.reasoning.relation;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import edu.pelvivex.auto.reasoning.NlpString2;
import edu.pelvivex.auto.reasoning.PostParam;
import edu.pelvivex.auto.reasoning.relation.bean.Entity;
import edu.pelvivex.auto.reasoning.relation.bean.KnowledgeEntity;
import edu.pelvivex.auto.reasoning.relation.bean.KnowledgeSearch;
import edu.pelvivex.auto.reasoning.relation.bean.LtpEntitiesPair;
import edu.pelvivex.auto.reasoning.relation.bean.NlpQuestion;
import edu.pelvivex.auto.reasoning.relation.bean.QuestionLabel;
import edu.pelvivex.auto.reasoning.relation.bean.RelationDate;
import edu.pelvivex.auto.reasoning.relation.bean.RelationLtp;
import edu.pelvivex.auto.reasoning.relation.bean.SubStemRelation;
import edu.pelvivex.auto.reasoning.utils.LinuxConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RelationLabel {
    private static final Logger log = LogManager.getLogger(RelationLabel.class);
    /**
     * Per-type counter used to build replacement labels such as T_1 and T_2; phrasesEntityRename
     * recreates it for every phrase, so numbering restarts in each phrase.
     */
    private Map<String, Integer> tempMap;
    /**
     * Passed to LinuxConnection.addMessage with every written record; when true,
     * showPhraseRelations also prints the relations taken from the solutions.
     */
    private boolean isAnswer = false;
    /**
     * Entity name to its replacement label within the current phrase, so a name that appears twice
     * in one phrase gets the same label both times.
     */
    private Map<String, String> entityAfterRename;
    private QuestionLabel questionLabel = new QuestionLabel();
    /**
     * Key k is a 1-based phrase number; the value holds the relabelled entities of every phrase
     * before phrase k, the nearest earlier phrase first. Key 1 is never filled.
     */
    private HashMap<Integer, ArrayList<Entity>> crossEntities = new HashMap<>();
    /**
     * Full mode: set when the user enters '#', cleared on '0' or when the phrase has no earlier
     * entities. While set, the entity menu also lists earlier-phrase entities.
     */
    private boolean fullEntity = false;
    /**
     * Menu number to earlier-phrase entity; rebuilt on each phraseEntityPrint call, so its numbers
     * always match the menu printed last.
     */
    private HashMap<Integer, Entity> index_cross = new HashMap<>();
    /**
     * Cache of relation lookups keyed by entity-type pair; membership and lookup rely on
     * KnowledgeSearch's equals and hashCode.
     */
    Set<KnowledgeSearch> knowledgeSearchSets = new HashSet<>();

    public void handleQuestion(PostParam postParam, boolean isAnswer){
        // Interactive entry point. An NLP failure is only logged, so a null result skips both the
        // session and closeService.
        this.isAnswer = isAnswer;
        postParam.setChinese_type("1");
        questionLabel.setPostParam(postParam);
        NlpQuestion nlpQuestion = null;
        try {
            nlpQuestion = phraseRelations(questionLabel);
        } catch (Exception e) {
            log.info(e.getMessage());
        }
        if(nlpQuestion != null){
            showPhraseRelations(nlpQuestion);
            closeService();
        }
    }

    /**
     * Releases the LinuxConnection singleton session and the driver through Neo4jUtils;
     * handleQuestion calls it only after the interactive session has returned.
     */
    public void closeService(){
        LinuxConnection.getInstance().closeSession();
        Neo4jUtils.closeDriver();
    }
    /**
     * 第三方接口调用直接这样调用这个方法，isAnswer 是true要标问题的解答过程
     * @param type
     * @param stem
     * @param subStems
     * @param options
     * @param solutions
     * @param isAnswer
     * @return
     * @throws Exception
     */
    public NlpQuestion requestPackage(String type, String stem, List<String> subStems,
                                      List<String> options, List<String> solutions, boolean isAnswer) throws Exception {
        // Non-interactive path: builds the request the same way handleQuestion does but returns
        // the parsed question and does not catch errors.
        PostParam postParam = new PostParam(new PostParam.Content(type,stem,subStems,options,solutions));
        this.isAnswer = isAnswer;
        postParam.setChinese_type("1");
        questionLabel.setPostParam(postParam);
        return phraseRelations(questionLabel);
    }

    /**
     * 请求nlp 前端接口，返回题目json
     * @param questionLabel
     * @return
     */
    private NlpQuestion phraseRelations(QuestionLabel questionLabel) throws Exception {
        // Sends the PostParam through NlpString2 and parses the reply into NlpQuestion; isJson
        // accepts object or array text, and any other reply raises a generic Exception.
        NlpString2 s = new NlpString2();
        String result;
        result = s.getNlpJson(questionLabel.getPostParam());
        if(isJson(result)){
            return JSONObject.parseObject(result, NlpQuestion.class);
        }
        throw new Exception("nlp 前端返回的结果有误，请检查");
    }

    public List<NlpQuestion> obtainNlpQuestions(NlpQuestion question){
        // Phrases are split only at the full-width comma '，'; ASCII commas stay inside a phrase.
        String[] fakes = question.getFakeText().split("，");
        question.setPhrases(Arrays.asList(fakes));
        //分句织入实体，并构建短句，实体列表的数据结构
        List<NlpQuestion> phraseCollections = new ArrayList<>();
        for (String sen: fakes) {
            ArrayList<Entity> temp = new ArrayList<>();
            NlpQuestion tmp = new NlpQuestion();
            for (Entity entity : question.getEntities()) {
                // An entity joins every phrase whose text contains its replaceName, so one entity
                // can be cloned into several phrases.
                if(sen.contains(entity.replaceName())){
                    Entity en = entity.clone();
                    // For multi-typed entities, the clone takes the type at isUseIndex and the
                    // original's index advances. Example: types [A,B] in phrases 1 and 2 gives A
                    // then B. This mutates the question's own entities.
                    if(entity.getTypes().size() > 1){
                        en.modifyTypeName((String) entity.getTypes().get(entity.getIsUseIndex()));
                        entity.setIsUseIndex(entity.getIsUseIndex() + 1);
                    }
                    temp.add(en);
                }
            }
            // Must run before sentenceReplaceByEntityName, which substitutes the replace_of_num
            // labels set here.
            phrasesEntityRename(temp);
            tmp.setCommonText(sen);
            tmp.setEntities(temp);
            sentenceReplaceByEntityName(tmp);
            phraseCollections.add(tmp);
        }
        return phraseCollections;
    }


    private void phrasesEntityRename(List<Entity> Entities){
        // Fresh maps for each phrase, so labels from one phrase never leak into the next.
        tempMap = new HashMap<>();
        entityAfterRename = new LinkedHashMap<>();
        for (Entity entity : Entities) {
            renameEntity(entity);
        }
    }
    /**
     * 根据选择的短句序号，调用实体组合，调用查询关系，进行关系标注
     * @param tempSentences
     */
    private void phraseSelection(List<NlpQuestion> tempSentences){
        // Loops until the user types 0; each valid number labels that phrase and then returns to
        // this menu.
        while (true){
            Scanner scanner = new Scanner(System.in);
            System.out.println("请选择要标注短句：");
            System.out.println("0.退出标注");
            int index = 1;
            for (NlpQuestion node: tempSentences) {
                System.out.println("" + (index) +"." + node.getCommonText());
                index++;
            }
            System.out.print("请输入短句前的序号：");
            String input = scanner.nextLine();
            if (input != null) {
                // Accepts 1 to the phrase count; "0" fails this check because 0-1 is negative, so
                // it reaches the exit test below.
                if (indexExists(input,tempSentences.size(),1)) {
                    int i = Integer.parseInt(input)-1;
                    NlpQuestion question = tempSentences.get(i);
                    System.out.println("你选择标注的短句是： " + question.getCommonText());
                    // Pairs are prefetched only while the cache holds fewer than 5 entries; after
                    // that each pair is fetched on demand by obtainRelationByKnowledgeSets.
                    if (knowledgeSearchSets.size() < 5) {//缓存实体之间的关系，不重复查询
                        List<LtpEntitiesPair> entitiesPairs = entityCombination(question);
                        List<KnowledgeSearch> stringList = searchKnowledgeMap(entitiesPairs);
                        knowledgeSearchSets.addAll(new HashSet<>(stringList));
                    }
                    // The 1-based phrase number doubles as the key into crossEntities.
                    labelRelation(question,(i+1));
                } else {
                    if (input.equals("0")) return;
                    System.out.println("选择的短句序号错误，请重新输入");
                }
            }
        }
    }

    public void obtainCrossEntities(List<NlpQuestion> tempSentences){
        // Worked run with three phrases: j=0 puts phrase 1 under key 2; j=1 puts phrase 2 plus key
        // 2's list under key 3. Each key therefore accumulates all earlier phrases.
        int key = 2;
        // The last phrase is skipped because no later phrase can use its entities; with zero or
        // one phrase nothing is stored.
        for (int j=0;j<tempSentences.size() && j != tempSentences.size()-1;j++){
            ArrayList<Entity> t = crossReEntityName(tempSentences.get(j).getEntities(), j+1);
            if (crossEntities.getOrDefault(j+1,null)!=null){
                t.addAll(crossEntities.get(j+1));
            }
            crossEntities.put(key++,t);
        }
    }

    /**
     * Clones entities to mark them as coming from phrase i. Names starting with "rs" get "%i"
     * appended and "_%" added to their label, for example "rs3" from phrase 2 becomes "rs3%2" and
     * X_1 becomes X_1_%. Other entities just get "%" added to their label.
     */
    private ArrayList<Entity> crossReEntityName(ArrayList<Entity> t,int i){
        ArrayList<Entity> temp = new ArrayList<>();
        for (Entity c:t){
            Entity e = c.clone();
            String n = e.getName();
            if (n.startsWith("rs")){
                n = n + "%" + i;
                e.setName(n);//实体信息扩充存放原有实体名称与短句对应的序号
                e.setReplace_of_num(e.getReplace_of_num()+"_%");
            }else {
                e.setReplace_of_num(e.getReplace_of_num()+"%");
            }

            temp.add(e);
        }
        return temp;
    }

    /**
     * 短句标注，根据短句包含的实体列表，进行实体组合之后返回给用户选择，然后调用查询关系匹配函数，选择关系后进行关系标注
     * @param question
     * @param i
     */
    private void labelRelation(NlpQuestion question, int i){
        // Reads two or three entity numbers, asks for a relation and writes it, until the user
        // enters 0.
        List<Entity> entities = question.getEntities();
        Scanner scanner = new Scanner(System.in);
        while (true){
            System.out.println("请选择 " + question.getCommonText()+"  要标注的实体：");
            System.out.println("0.退出标注");
            // Phrase 1 has no earlier entities, so '#' is offered only from phrase 2 on and only
            // when not already in full mode.
            if (!fullEntity && i > 1){
                System.out.println("#.显示该短句之前出现的所有实体");
            }
            // Also rebuilds index_cross, so the numbers typed next refer to this exact menu.
            String message= phraseEntityPrint(entities,i);
            System.out.println(message);
            System.out.print("请输入实体前的序号,如果选择多个实体用逗号隔开(如1,2)：");

            String input = scanner.nextLine();
            if (input != null) {
                // Accepts either ASCII ',' or full-width '，' as the separator.
                String[] inputs = input.split("[,，]");
                // Only two or three numbers go on. A single entry starting with '#' turns on full
                // mode, a single '0' leaves, and anything else just redisplays the menu.
                if (inputs.length != 2 && inputs.length != 3) {
                    if (inputs.length == 1 && (inputs[0].equals("#")||inputs[0].startsWith("#"))){
                        fullEntity = true;
                        continue;
                    }
                    if (inputs.length == 1 && inputs[0].equals("0")){
                        fullEntity = false;
                        System.out.println("当前短句已经标注完成\n");
                        return;
                    }
                        continue;
                }
                Entity entity_1 = null;
                Entity entity_2 = null;
                Entity entity_3 = null;
                // In full mode, numbers past the current phrase's entities resolve through
                // index_cross; any number not found there falls back to the current phrase list
                // below.
                if (fullEntity) {
                    ArrayList<Entity> ph = crossEntities.getOrDefault(i,null);
                    if (ph != null) {
                        if (index_cross.containsKey(parseIndex(inputs[0]))) {
                            entity_1 = index_cross.get(parseIndex(inputs[0]));
                        }
                        if (index_cross.containsKey(parseIndex(inputs[1]))){
                            entity_2 = index_cross.get(parseIndex(inputs[1]));
                        }
                        if (inputs.length == 3) {
                            if (index_cross.containsKey(parseIndex(inputs[2]))){
                                entity_3 = index_cross.get(parseIndex(inputs[2]));
                            }
                        }
                    }else {
                        System.out.println("当前短句之前没有实体，请检查。");
                        fullEntity = false;
                    }
                }

                if (entity_1 == null && indexExists(inputs[0],entities.size(),1)){
                    entity_1 = entities.get(Integer.parseInt(inputs[0]) -1);
                }
                if (entity_2 == null && indexExists(inputs[1],entities.size(),1)){
                    entity_2 = entities.get(Integer.parseInt(inputs[1]) -1);
                }

                // Both of the first two entities are required; a third is optional but, once
                // typed, must also be valid.
                if (entity_1 == null || entity_2 == null) {
                    System.out.println("实体序号输入有误，请重新输入..");
                    continue;
                }
                if (inputs.length == 3) {
                    if (entity_3 == null && indexExists(inputs[2],entities.size(),1)) {
                        entity_3 = entities.get(Integer.parseInt(inputs[2]) -1);
                    }
                    if (entity_3 ==null ) {
                        System.out.println("你输入的第3个实体序号有误，请检查输入\n");
                        continue;
                    }
                }

                String mess = "你选择的实体是：" +entity_1.showEntity().replace("\t"," ") +"，" +
                        entity_2.showEntity().replace("\t"," ");
                if (entity_3 != null) {
                    mess += ","+ entity_3.showEntity().replace("\t"," ");
                }
                mess+= "，请选择实体对应的关系。。。" ;

                System.out.println(mess);
                /**
                 * 根据用户选择的实体进行选择关系
                 */
                RelationDate choiceRelation = choiceRelation(entity_1, entity_2,entity_3);
                if (choiceRelation != null){
                    // Records the phrase with entity names replaced by their numbered labels, not
                    // the raw text.
                    choiceRelation.setCommonText(question.getShortSentenceReplaced());
                    System.out.println("准备写入文件的数据是："+choiceRelation);
                    // Must run before addMessage, because it may set the asking field that
                    // toString serializes.
                    labelAsking(choiceRelation,choiceRelation.getRelationshipName(),entity_1,entity_2,question.getCommonText());
                    // addMessage returning 1 signals that the write failed; the loop continues
                    // either way.
                    if (LinuxConnection.addMessage(choiceRelation.toString(),isAnswer) == 1) {
                        System.out.println("数据写入文件失败，请检查网络");
                    }
                }

            }
        }
    }
    // 实体打印输出
    private String phraseEntityPrint(List<Entity> entities,int i){
        // Numbers entities from 1 and adds a newline whenever the next index is a multiple of 5.
        // The first line therefore holds 4 items (1–4) and later lines hold 5 (5–9, and so on).
        StringBuilder message = new StringBuilder();
        int index = 1;
        for (Entity entity : entities) {
            message.append(index).append(".").append(entity.showEntity());
            index++;
            if(index % 5 ==0){
                message.append("\n");
            }
        }
        // Cleared every time so numbers from an earlier full-mode menu cannot resolve once full
        // mode is off.
        index_cross.clear();
        if (fullEntity && crossEntities.getOrDefault(i, null) != null) {
            message.append("\n---------------- 以下实体是当前短句之前出现过的所有实体 ----------------\n");
            for (Entity entity : crossEntities.get(i)) {
                // Earlier entities continue the numbering after the current ones; with 3 current
                // entities they start at 4, matching the index_cross keys.
                message.append(index).append(".").append(entity.showEntity());
                index_cross.put(index, entity);
                index++;
                if (index % 5 == 0) {
                    message.append("\n");
                }
            }
        }
        return message.toString();
    }

    /**
     * 标注是不是问题三元组
     * @param choiceRelation
     * @param temp
     * @param entity_1
     * @param entity_2
     * @param commonText
     */
    public void labelAsking(RelationDate choiceRelation,
                            String temp,Entity entity_1 ,
                            Entity entity_2,String commonText){
        // Marks the triple as a question: options 1–8 name which part is asked for. Only "1" opens
        // the menu, and any other answer leaves asking unset.
        System.out.print("输入1进行问题三元组标注,(输入0,不需要问题三元组标注)：");
        Scanner scanner = new Scanner(System.in);
        String input = scanner.nextLine();
        if (input.equals("1")){
            System.out.println("当前短句："+commonText);
            String sb = "0.不是问题三元组，没有要求的部分;" +
                    "\n1.求 " + entity_1.showEntity() + "\n2.求 " + entity_2.showEntity()
                    + "\n3.求 "+temp+" 关系"
                    +"\n4.求 " + entity_1.showEntity()+"和" + entity_2.showEntity()
                    +"\n5.求 " + entity_1.showEntity()+"和" + temp+" 关系"
                    +"\n6.求 " + entity_2.showEntity()+"和" +temp+" 关系"
                    +"\n7.求 " + entity_1.showEntity()+"、"+entity_2.showEntity() +"和"+temp+"关系"
                    +"\n8.求该关系下的所有属性"
                    ;
            System.out.println(sb);
            System.out.print("请选择问题类型(输入问题前的序号)：");
            input = scanner.nextLine();
            // 空输入时结束问题类型选择
            while (input != null && input.length() != 0) {
                Integer i = parseIndex(input);
                if (i != null && i >= 0 && i <= 8) {
                    if (i != 0) choiceRelation.setAsking(""+i);
                    return;
                }
                System.out.print("输入的序号有误，请重新输入：");
                input = scanner.nextLine();
            }
        }
    }
    /**
     * 根据用户选择的实体来选择关系
     * @param entity_1
     * @param entity_2
     * @param entity_3
     */
    private RelationDate choiceRelation(Entity entity_1, Entity entity_2,Entity entity_3){
        // The lookup runs once; the loop only re-reads user input against the same relation map.
        KnowledgeSearch search = obtainRelationByKnowledgeSets(entity_1, entity_2);
        Map<String, Object> properties;
        RelationDate message = null;
        String show_message = "请输入实体关系前的序号：";
        while (true) {
            if (entity_3 != null) show_message = "请输入实体关系前的序号及其关系中的属性，关系和属性用逗号隔开如（1,0）：";
            int relation_index = 1;
            StringBuilder relation_show;
            StringBuilder property_show = null;
            properties = null;
            // No relation properties for this type pair: the method returns null at once, because
            // message is still null on this path.
            if (search.getProperties()==null){
                System.out.println("你选择的实体在知识图谱中未存在关系，重新选择实体或者联系通知知识图谱添加关系");
                return message;
            }
            System.out.println("0.重新选择关系或者实体");
            // Relations are numbered in map iteration order, the same order relationKey walks, so
            // the typed number maps to the listed name.
            for (Map.Entry<String, Map<String, Object>> relation : search.getProperties().entrySet()) {
                relation_show = new StringBuilder();
                relation_show.append(relation_index).append(".").append(relation.getKey());
                relation_index++;
                // With a third entity, each line gets the suffix "[1.<type of entity_3>]",
                // offering that type as the only property.
                if (entity_3 != null) {
                    int property_index = 1;
                    property_show = new StringBuilder();
                    property_show.append("[");
                    property_show.append(property_index).append(".");
                    property_show.append(entity_3.getTypeIndex());
                    property_show.append("]");
                }

                if (property_show != null && !property_show.toString().equals("[]")){
                    System.out.println(relation_show.toString() + property_show.toString());
                }else {
                    System.out.println(relation_show);
                }
            }

            System.out.print(show_message);
            Scanner scanner = new Scanner(System.in);
            String input  = scanner.nextLine();
            if (input == null){
                continue;
            }
            String[] inputs = input.split("[,，]");
            //判断输入序号是否有误，输入第二个则表示用户需要选择实体属性。
            if (inputs.length == 1 && inputs[0].equals("0")){
                return null;
            }
            // The first number must lie between 1 and the number of relations.
            if (!indexExists(inputs[0], search.getProperties().size(),1)){
                System.out.println("选择的实体对知识图谱中未存在关系，请检查后再输入。。");
                continue;
            }
            // Stores the chosen relation name on search; the RelationDate below reads it back.
            relationKey(search, inputs[0]);
            properties = search.getProperties().getOrDefault(search.getNodesRelation(), null);
            message = new RelationDate(entity_1,entity_2,search.getNodesRelation());
            // Two numbers need a third entity and non-null properties for the chosen relation. The
            // second number is checked against the relation count; if either requirement is
            // missing, the menu is shown again.
            if (inputs.length == 2) {
                if (entity_3 != null && properties != null) {
                    if (!indexExists(inputs[1], search.getProperties().size(),1)) {
                        System.out.println("输入的属性序号有误，请重新进行关系标注");
                        continue;
                    }
                    message.setEntity3(entity_3);
                }
                else{
                    continue;
                }
            }
            else if (inputs.length == 1 && entity_3 ==null ){
                message.setRelationshipName(search.getNodesRelation());
            }
            else {
                System.out.println("输入有误，请重新选择");
                continue;
            }
            return message;
        }
    }

    /**
     * 优先查询查询知识图谱中的关系
     * @param entity_1
     * @param entity_2
     * @return
     */
    public KnowledgeSearch obtainRelationByKnowledgeSets(Entity entity_1,Entity entity_2) {
        // The lookup key is the two type indexes in order, so (A,B) and (B,A) are different keys.
        KnowledgeSearch search = new KnowledgeSearch(entity_1.getTypeIndex(), entity_2.getTypeIndex());
        // On a hit, the loop finds the equal cached entry and copies its properties onto the new
        // key.
        if (knowledgeSearchSets.contains(search)){
            for (KnowledgeSearch value : knowledgeSearchSets) {
                if (value.equals(search)) {
                    search.setProperties(value.getProperties());
                    return search;
                }
            }
        }else{
            // On a miss, only this pair is queried and the first result is cached. An empty
            // result, from an empty type or a failed query, returns the key without properties.
            ArrayList<LtpEntitiesPair> te = new ArrayList<>();
            te.add(new LtpEntitiesPair(entity_1, entity_2));
            List<KnowledgeSearch> kn = searchKnowledgeMap(te);
            //实体类型为空或查询失败时没有结果
            if (kn.isEmpty()) {
                return search;
            }
            knowledgeSearchSets.add(kn.get(0));
            search.setProperties(kn.get(0).getProperties());
            return search;
        }
        return search;
    }

    public void saveRelations(RelationDate date) throws Exception {
        // Null records are skipped; a result of 1 from addMessage becomes an exception.
        if(date != null){
            int result = LinuxConnection.addMessage(date.toString(),isAnswer);
            if (result == 1) throw new Exception("数据写入文件失败，请检查网络");
        }
    }

    public void saveRelations(List<RelationDate> list) throws Exception {
        // Stops at the first failed write, and records already written stay written.
        for (RelationDate t:list){
            saveRelations(t);
        }
    }
    /**
     * Removes "name" from the caller's map, then returns the value at the 1-based position in
     * iteration order, or "" when the position is past the end.
     */
    private String getPropertyByIndex(Map<String, Object> properties, String input) {
        properties.remove("name");
        int i = 0;
        int index = Integer.parseInt(input)- 1;
        for (Map.Entry<String,Object> entry : properties.entrySet()){
            if (i == index){
                return entry.getValue().toString();
            }
            i++;
        }
        return "";
    }


    /**
     * Sets nodesRelation to the key at the 1-based position; an out-of-range position leaves it
     * unchanged, so callers check with indexExists first.
     */
    private void relationKey(KnowledgeSearch search,String input) {
        int i = 0;
        int index = Integer.parseInt(input)- 1;
        for (Map.Entry<String,Map<String, Object>> entry : search.getProperties().entrySet()){
            if (i == index){
                search.setNodesRelation(entry.getKey());
            }
            i++;
        }
    }


    /**
     * True when the input parses to n with interval ≤ n < size + interval. Example with size 3 and
     * interval 1: "1" to "3" pass, while "0", "4" and "a" fail.
     */
    private boolean indexExists(String input, int size,int interval) {
        Integer number = parseIndex(input);
        if (number == null) {
            return false;
        }
        int index = number-interval;
        return index < size && index >= 0;
    }

    // 输入的序号，不是整数时为null
    private Integer parseIndex(String input) {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private List<KnowledgeSearch> searchKnowledgeMap(List<LtpEntitiesPair> entitiesPairs){
        // Pairs collapse to distinct "type1#type2" strings, so repeated type pairs are queried
        // once and result order follows set iteration.
        Set<String> entityTypes = new HashSet<>();
        for (LtpEntitiesPair ltp: entitiesPairs ) {
            String type = ltp.getMathEntity1().getTypeIndex() + "#" + ltp.getMathEntity2().getTypeIndex();

            entityTypes.add(type);
        }
        List<KnowledgeSearch> result = new ArrayList<>();
        ExecutorService executor = Executors.newFixedThreadPool(10);
        List<KnowledgeEntity> tasks = new ArrayList<>();
        for (String ltp : entityTypes) {
            String[] types = ltp.split("#");
            KnowledgeEntity queer;
            // Each task gets its own Neo4jUtils instance; pairs where either type is empty are
            // logged and skipped.
            Neo4jUtils neo4jUtils = new Neo4jUtils();
            if (types[0].equals("") || types[1].equals("")){
                log.info(types[0] + ":和:" + types[1] + "中有一个为空，请检查实体类型。。。");
                continue;
            }else {
                queer = new KnowledgeEntity(types[0], types[1],neo4jUtils);
            }
            tasks.add(queer);

        }
        try{
            // invokeAll blocks until every task finishes; results are collected in task order.
            List<Future<KnowledgeSearch>> futures = executor.invokeAll(tasks);
            if (futures.size() > 0){
                for (Future<KnowledgeSearch> future : futures) {
                    result.addAll(Collections.singleton(future.get()));
                }
            }
        }catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        executor.shutdown();
        return result;
    }



    //把短句中实体名称替换成序号
    private void sentenceReplaceByEntityName(NlpQuestion ltpSentence) {
        // Entities are replaced one after another, first the priReplaced form, then the
        // replaceName form, so list order decides which substitution wins on overlapping text.
        // With no entities, the replaced text is not set.
        ArrayList<Entity> tmpEntity = ltpSentence.getEntities();
        String sen = ltpSentence.getCommonText();
        if (0 < tmpEntity.size()) {
            for (Entity entity : tmpEntity) {
                if(sen.contains(entity.priReplaced())){
                    sen = sen.replace(entity.priReplaced(),entity.getReplace_of_num());
                }
                if(sen.contains(entity.replaceName())){
                    sen = sen.replace(entity.replaceName(), entity.getReplace_of_num());
                }
            }
            ltpSentence.setShortSentenceReplaced(sen);
        }

    }
    //实体重命名
    private void renameEntity(Entity entity){
        // The type "弦长" is relabelled "弦" before numbering, so both share one counter.
        if(entity.getTypeIndex().equals("弦长")){
            entity.modifyTypeName("弦");
        }
        // "#" marks a name not yet seen in this phrase. Example: a(T), b(T), a(T) gives T_1, T_2,
        // T_1.
        String name = entityAfterRename.getOrDefault(entity.getName(),"#");
        if(name.equals("#")){
            String type = entity.getTypeIndex();
            int index = tempMap.getOrDefault(type,0) + 1;
            entity.setReplace_of_num(type + "_" + index);
            tempMap.put(type,index);
            entityAfterRename.put(entity.getName(),entity.getReplace_of_num());
        }
        else {
            entity.setReplace_of_num(name);
        }
    }
    //实体组合
    private List<LtpEntitiesPair> entityCombination(NlpQuestion ltpSentence) {
        // Builds every unordered pair i<j plus each entity paired with itself, so n entities give
        // n(n-1)/2 + n pairs; 3 entities give 6.
        List<Entity> entityList = ltpSentence.getEntities();
        List<LtpEntitiesPair> entitiesPairs = new ArrayList<>();
        for (int i = 0;i < entityList.size();i++){
            for (int j= i+1; j< entityList.size(); j++){
                LtpEntitiesPair pair = new LtpEntitiesPair(ltpSentence.getShortSentenceReplaced(),entityList.get(i),entityList.get(j));
                entitiesPairs.add(pair);
            }
            LtpEntitiesPair owner = new LtpEntitiesPair(ltpSentence.getShortSentenceReplaced(),entityList.get(i),entityList.get(i));
            entitiesPairs.add(owner);
        }
        return entitiesPairs;
    }
    private void showPhraseRelations(NlpQuestion question){
        System.out.println("待标注的题目:\n" + question.getCommonText());
        System.out.println("已提取的关系：");
        // Also stores the de-duplicated relations on the question.
        List<RelationLtp> relations = obtainRelationsByNlp(question);

        if (relations.size() == 0){
            System.out.println("未提取到关系，如果需要标注关系！请继续。。。");
        }else {
            for (RelationLtp relationLtp : relations) {
                System.out.println(relationLtp.showRelations());
            }
        }
        if (isAnswer) {
            System.out.println("提取到的解答过程关系有：");
            List<RelationLtp> solutionsRelation = new ArrayList<>();
            // Solution relations come as one list per solution and are flattened here; each gets
            // generateEntity before printing.
            for (List<RelationLtp> t : question.getSolutions()) {
                solutionsRelation.addAll(t);
            }
            if (solutionsRelation.size() == 0) {
                System.out.println("解答过程中未提取到关系，如果需要标注关系！请继续。。。");
            } else {
                for (RelationLtp r : solutionsRelation) {
                    r.generateEntity();
                    System.out.println(r.showSolutions());
                }
            }

        }
        System.out.print("输入1开始关系标注：");
        Scanner scanner = new Scanner(System.in);
        String input = scanner.nextLine();
        // Only "1" starts labelling; the phrases and the crossEntities map must be built before
        // phraseSelection reads them.
        if (input.equals("1")){
            List<NlpQuestion> phraseCollections = obtainNlpQuestions(question);
            obtainCrossEntities(phraseCollections);
            phraseSelection(phraseCollections); // 关系标注函数入口
        }
    }

    public List<RelationLtp> obtainRelationsByNlp(NlpQuestion question){
        // Appends the sub-stem relations to the stem relations, runs generateEntity on each, then
        // removes duplicates using RelationLtp equality while keeping first-seen order.
        List<RelationLtp> relations = question.getStemRelations();
        for (SubStemRelation s : question.getSubStemRelations()) {
            if(s.getRelations() != null){
                relations.addAll(s.getRelations());
            }
        }
        if (relations.size() > 0) {
            for (RelationLtp relationLtp : relations) {
                relationLtp.generateEntity();
            }
        }
        List<RelationLtp> newLists = new ArrayList<>();
        HashSet<RelationLtp> set = new HashSet<>();
        for (RelationLtp r:relations){
            if (set.add(r)) newLists.add(r);
        }
        question.setRelations(newLists);
        return newLists;
    }

    /**
     * Returns false only when the text fails to parse both as an object and as an array.
     */
    private boolean isJson(String result) {
        try {
            JSONObject.parseObject(result);
        } catch (JSONException ex) {
            try {
                JSONObject.parseArray(result);
            } catch (JSONException ex1) {
                log.info("nlp 前端返回的结果有误，请检查");
                return false;
            }
        }
        return true;
    }
    private void splitQuestion(QuestionLabel questionLabel,String message){
        // Splits only at the full-width comma and stores the pieces as the label's phrases.
        String[] stirs = message.split("，");
        questionLabel.setPhrase(Arrays.asList(stirs));
    }
}
