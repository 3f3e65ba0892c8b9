#!/usr/bin/env python3
"""Stand-in for the math-text NLP service (http://<host>:5001/nlp_api) called by
relation.NlpString (form field `sentence`) and NlpString2 (form field `text_json`,
the PostParam.Content as JSON). It computes its reply from the text with small rules:
an entity is a type word (点, 直线, 线段, 圆, 三角形, 函数, ...) followed by its letters;
a relation is a relation word between two entities (相交, 在…上, 垂直, 平行, 相切, ...).
Usage: python3 nlp_stub.py [port]   (listens on 127.0.0.1, default port 5001)
"""
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

TYPES = ["三角形", "四边形", "直线", "线段", "射线", "平面", "函数", "圆", "点", "角"]
ENTITY = re.compile("(%s)([A-Za-z][A-Za-z0-9_′']*(?:\\([a-z]\\))?)" % "|".join(TYPES))
WORDS = ["相交", "垂直", "平行", "相切", "相离", "重合"]
SYMBOLS = {"⊥": "垂直", "∥": "平行"}
CLAUSE = re.compile("[，,；;。．]")


def entities_of(text):
    """entity mentions (name, type, start, end) in order"""
    return [(m.group(2), m.group(1), m.start(), m.end()) for m in ENTITY.finditer(text)]


def relation(e1, e2, word):
    return {"entity1": e1[0], "type1": e1[1], "entity2": e2[0], "type2": e2[1],
            "relationString": word, "properties": [], "isConclusion": 0}


def relations_of(text):
    result = []
    for clause in CLAUSE.split(text):
        ms = entities_of(clause)
        for k in range(len(ms) - 1):
            e1, e2 = ms[k], ms[k + 1]
            between = clause[e1[3]:e2[2]]
            after = clause[e2[3]:ms[k + 2][2] if k + 2 < len(ms) else len(clause)]
            joined = k > 0 and clause[ms[k - 1][3]:e1[2]] in ("与", "和")
            if between in ("与", "和"):
                word = next((w for w in WORDS if after.startswith(w)), None)
            elif between == "在" and after.startswith("上"):
                word = "在…上"
            elif between in SYMBOLS:
                word = SYMBOLS[between]
            elif not joined and between.rstrip("于") in WORDS:
                word = between.rstrip("于")
            else:
                word = None
            if word:
                result.append(relation(e1, e2, word))
    return result


def reply(texts, stem, sub_stems, solutions, need_relation):
    names = {}
    for text in texts:
        for name, type_, _, _ in entities_of(text):
            types = names.setdefault(name, [])
            if type_ not in types:
                types.append(type_)
    stem = re.sub("[,]", "，", stem)
    answer = {"commonText": stem, "fakeText": stem,
              "entities": [{"name": n, "types": t} for n, t in names.items()],
              "stemRelations": [], "subStemRelations": [], "solutions": []}
    if need_relation:
        answer["stemRelations"] = relations_of(stem)
        answer["subStemRelations"] = [{"relations": relations_of(s)} for s in sub_stems]
        answer["solutions"] = [[dict(r, isConclusion=1 if re.match("(所以|故|因此|则)", c) else 0)
                                for c in CLAUSE.split(s) for r in relations_of(c)] for s in solutions]
    return answer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path.split("?")[0] != "/nlp_api":
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        if "text_json" in form:
            content = json.loads(form["text_json"])
            stem = content.get("stem") or ""
            sub_stems = [s for s in content.get("subStems") or [] if s]
            solutions = [s for s in content.get("solutions") or [] if s]
            texts = [stem] + sub_stems + [o for o in content.get("options") or [] if o] + solutions
            answer = reply(texts, stem, sub_stems, solutions, form.get("need_relation", "0") != "0")
        elif "sentence" in form:
            answer = reply([form["sentence"]], form["sentence"], [], [], True)
        else:
            self.send_error(400, "sentence or text_json required")
            return
        data = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("nlp stub: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 5001
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
