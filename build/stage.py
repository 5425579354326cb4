# Recomputes the pom's staging list: the files of src/main/java and stubs/src that compile together (closed under
# references), after `mvn generate-sources` has linked R and unpacked the AARs. Usage: python3 build/stage.py
# It writes the <excludes> of pom.xml; then `mvn test` builds exactly the files that came in.
import os, re, subprocess, shutil, sys
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); SRC=ROOT+'/src/main/java'; STUBS=ROOT+'/stubs/src'; RDIR=ROOT+'/target/generated-sources/r'
W=ROOT+'/target/stage'; os.makedirs(W,exist_ok=True)
subprocess.run(['mvn','-q','-f',ROOT+'/pom.xml','dependency:build-classpath','-Dmdep.includeScope=compile','-Dmdep.outputFile='+W+'/cp.txt'],check=True)
CP=':'.join(j for j in open(W+'/cp.txt').read().strip().split(':') if not re.search(r'robolectric/(?!android-all)|testparameterinjector|junit|hamcrest|androidx/test',j))+':'+ROOT+'/target/aar-classes'
R=os.path.expanduser('~/.m2/repository/org/jetbrains')
KCP=':'.join([R+'/kotlin/kotlin-compiler-embeddable/1.7.22/kotlin-compiler-embeddable-1.7.22.jar',R+'/kotlin/kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar',
  R+'/kotlin/kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar',R+'/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
  R+'/kotlin/kotlin-daemon-embeddable/1.7.22/kotlin-daemon-embeddable-1.7.22.jar',R+'/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',R+'/annotations/13.0/annotations-13.0.jar'])
AA=os.path.expanduser('~/.m2/repository/org/androidannotations')
def allfiles(base):
    out=[]
    for dp,dn,fn in os.walk(base):
        for f in fn:
            if f.endswith('.java') or f.endswith('.kt'): out.append(os.path.relpath(os.path.join(dp,f),base))
    return sorted(out)
src=allfiles(SRC); stubs=allfiles(STUBS) if os.path.isdir(STUBS) else []
BASE={f:SRC for f in src}
for f in stubs: BASE.setdefault(f,STUBS)
src=sorted(BASE)
stubs=[]
annotated=set()
for f in src:
    if f.endswith('.java') and re.search(r'@E(Activity|Fragment|ViewGroup|Bean|View|Service|Receiver|IntentService|Provider|Application)\b', open(BASE[f]+'/'+f,encoding='utf-8',errors='replace').read()):
        annotated.add(f)
dupes={f for f in src if f.endswith('_.java') and f[:-6]+'.java' in annotated}
out=set(dupes)
# stubs: all in, unless broken (reported, never staged by the pom)
def kotlin(files_kt, files_java):
    d=W+'/ktsrc'; shutil.rmtree(d,ignore_errors=True)
    for f in files_kt+files_java:
            os.makedirs(os.path.dirname(d+'/'+f),exist_ok=True); shutil.copy(BASE[f]+'/'+f, d+'/'+f)
    shutil.rmtree(W+'/kt',ignore_errors=True)
    cmd=['java','-Xmx6g','-cp',KCP,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-reflect','-no-stdlib','-jvm-target','1.8','-Xskip-metadata-version-check',
         '-Xnullability-annotations=@android.annotation:warn','-Xplugin='+R+'/kotlin/kotlin-android-extensions/1.7.22/kotlin-android-extensions-1.7.22.jar',
         '-P','plugin:org.jetbrains.kotlin.android:package=com.telrazo.ixlebex','-P','plugin:org.jetbrains.kotlin.android:variant=main;'+ROOT+'/src/main/res',
         '-cp',CP,'-d',W+'/kt',d,RDIR]+([STUBS] if stubs else [])
    r=subprocess.run(cmd,capture_output=True,text=True,cwd='/')
    bad=set(); stubbad=set()
    for m in re.finditer(r'^/?(\S+?\.(?:kt|java)):\d+:\d+: error:', r.stdout+r.stderr, re.M):
        p='/'+m.group(1)
        if p.startswith(d+'/'): bad.add(p[len(d)+1:])
        elif p.startswith(STUBS): stubbad.add(p)
    if not bad and r.returncode!=0:
        # a compiler crash names the file it was compiling
        for m in re.finditer(r'(?:File being compiled: \([^)]*\) in |File being compiled at position: [^\n]*? in )/?(\S+?\.kt)', r.stdout+r.stderr):
            p='/'+m.group(1)
            if p.startswith(d+'/'): bad.add(p[len(d)+1:])
    if not bad and r.returncode!=0 and not stubbad:
        print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit('kotlin failed without file errors')
    return bad, stubbad
def javac(files_java):
    shutil.rmtree(W+'/j',ignore_errors=True); os.makedirs(W+'/j'); os.makedirs(W+'/gen',exist_ok=True); shutil.rmtree(W+'/gen'); os.makedirs(W+'/gen')
    lst=[BASE[f]+'/'+f for f in files_java]+[os.path.join(dp,f) for dp,dn,fn in os.walk(RDIR) for f in fn]+[STUBS+'/'+f for f in stubs if f.endswith('.java')]
    open(W+'/files.txt','w').write('\n'.join(lst))
    aa=':'.join([AA+'/androidannotations/4.8.0/androidannotations-4.8.0.jar',AA+'/androidannotations-api/4.8.0/androidannotations-api-4.8.0.jar',
                 os.path.expanduser('~/.m2/repository/com/helger/jcodemodel/3.0.1/jcodemodel-3.0.1.jar')])
    cmd=['javac','-encoding','UTF-8','-source','8','-target','8','-nowarn','-Xmaxerrs','100000','-d',W+'/j','-s',W+'/gen','-implicit:none','-sourcepath','',
         '-processorpath',aa,'-AandroidManifestFile='+ROOT+'/src/main/AndroidManifest.xml','-cp',CP+':'+W+'/kt','@'+W+'/files.txt']
    r=subprocess.run(cmd,capture_output=True,text=True,cwd='/')
    bad=set(); other=[]
    for m in re.finditer(r'^(/\S+?\.java):\d+: error:', r.stderr, re.M):
        p=m.group(1)
        if p.startswith(SRC+'/'): bad.add(p[len(SRC)+1:])
        elif p.startswith(STUBS+'/'): bad.add(p[len(STUBS)+1:])
        elif p.startswith(W+'/gen/'):
            g=p[len(W)+5:]
            if g.endswith('_.java') and os.path.exists(SRC+'/'+g[:-6]+'.java'): bad.add(g[:-6]+'.java')
            else: other.append(p)
        else: other.append(p)
    if r.returncode!=0 and not bad:
        print(r.stderr[-5000:]); sys.exit('javac failed without file errors: %s'%other[:5])
    return bad, r
rounds=0
while True:
    rounds+=1
    kts=[f for f in src if f.endswith('.kt') and f not in out]; js=[f for f in src if f.endswith('.java') and f not in out]
    while True:
        bad,stubbad=kotlin(kts, js)
        if stubbad: print('STUB ERRORS', sorted(stubbad)[:10])
        print('kotlin round: %d bad of %d'%(len(bad),len(kts)), flush=True)
        if not bad: break
        out|=bad; kts=[f for f in kts if f not in bad]; js=[f for f in js if f not in bad]
    changed=False
    while True:
        bad,r=javac(js)
        print('javac round: %d bad of %d'%(len(bad),len(js)), flush=True)
        if not bad: break
        out|=bad; js=[f for f in js if f not in bad]; changed=True
    if not changed: break
print('IN: %d java, %d kt; OUT: %d'%(len(js),len(kts),len(out)))
p=open(ROOT+'/pom.xml').read()
block='<excludes>\n'+''.join('            <exclude>%s</exclude>\n'%f for f in sorted(out))+'          </excludes>'
open(ROOT+'/pom.xml','w').write(re.sub(r'<excludes>\n.*?</excludes>', block, p, count=1, flags=re.S))
