#!/usr/bin/env python3
"""Recomputes the pom's compiler <excludes>: the files of src/main/java that don't compile yet, and those
that reference them. Run after `mvn generate-sources` (needs R)."""
import os, re, subprocess, sys
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
src = sorted(os.path.join(d, f)[len('src/main/java/'):] for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith('.java'))
extra = [os.path.join(d, f) for root in ('stubs/android', 'target/generated-sources/r') for d, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = 'target/classes:' + open('target/cp.txt').read().strip()
excl = set()
while True:
    files = ['src/main/java/' + s for s in src if s not in excl] + extra
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-Xlint:-options',
                        '-Xmaxerrs', '100000', '-implicit:none', '-d', '/tmp/excl-out', '-cp', cp] + files, capture_output=True, text=True)
    bad = {m[len('src/main/java/'):] for m in re.findall(r'^(src/main/java/\S+?\.java):\d+: error', r.stdout + r.stderr, re.M)}
    other = re.findall(r'^((?:stubs|target)/\S+?\.java):\d+: error.*', r.stdout + r.stderr, re.M)
    if other:
        print('errors outside src/main/java:', sorted(set(other)), file=sys.stderr)
        print(r.stderr[:3000], file=sys.stderr)
        sys.exit(1)
    if not bad:
        break
    excl |= bad
pom = open('pom.xml').read()
lines = ''.join(f'            <exclude>{e}</exclude>\n' for e in sorted(excl))
pom = re.sub(r'<excludes>\n.*?          </excludes>', '<excludes>\n' + lines + '          </excludes>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(excl), 'excluded')
