// Knowledge graph of relation.Neo4jUtils (loaded by stubs/neo4j/start.sh): one Entity node per entity type,
// one relationship per relation between two types (start type -> end type), named by its type and its
// `name` property; the other properties give the type of a third entity the relation can carry.
CREATE (line:Entity {name: '直线'}),
       (segment:Entity {name: '线段'}),
       (point:Entity {name: '点'}),
       (circle:Entity {name: '圆'}),
       (function:Entity {name: '函数'}),
       (line)-[:相交 {name: '相交', 交点: '点'}]->(line),
       (line)-[:平行 {name: '平行'}]->(line),
       (line)-[:垂直 {name: '垂直', 垂足: '点'}]->(line),
       (line)-[:相交 {name: '相交', 交点: '点'}]->(circle),
       (line)-[:相切 {name: '相切', 切点: '点'}]->(circle),
       (segment)-[:平行 {name: '平行'}]->(segment),
       (segment)-[:垂直 {name: '垂直', 垂足: '点'}]->(segment),
       (point)-[:`在…上` {name: '在…上'}]->(line),
       (point)-[:`在…上` {name: '在…上'}]->(segment),
       (point)-[:`在…上` {name: '在…上'}]->(circle),
       (function)-[:反函数 {name: '反函数'}]->(function)
