#!/usr/bin/env python3
"""Android (AAR) support for a plain Maven + kotlin-maven-plugin build.

No Gradle, no Android SDK: only Maven, Debian's `aapt` and
/usr/share/android-framework-res/framework-res.apk (API 29).

  python3 tools/android.py resolve     # before mvn, and after editing android-deps.txt
  python3 tools/android.py resources   # run by Maven (exec-maven-plugin, generate-sources)

resolve
  Reads android-deps.txt, resolves the Android dependency graph the way Gradle
  would (highest version wins, Gradle's dependencyManagement/constraints in the
  POMs are honoured, <type> is ignored), downloads POMs and binaries with `mvn`,
  and installs into the local Maven repository:
    * for every AAR g:a:v with classes: the jar aar.<g>:<a>:<v> (classes.jar + libs/*.jar),
      with a minimal POM of its own (no dependencies, nothing to read from Central)
    * two aggregator POMs, android.deps:<artifactId>-main:local and
      android.deps:<artifactId>-test:local, whose dependencies are the flat,
      fully resolved list (each with <exclusions>*:*</exclusions>): AARs as their
      aar.<g> jars, plain jars with their real coordinates.
  The project's pom.xml depends on those two aggregators (type pom), so the
  AAR classes land on the compile, test-compile and surefire class paths with
  ordinary Maven semantics. It also writes android-deps.lock (the resolved list).

resources
  Extracts res/ (and assets/) of every AAR in android-deps.lock, drops what
  API-29 aapt cannot link (qualifiers -v30+, android: attributes newer than
  API 29), runs `aapt package` over the app's res + all library res with
  --auto-add-overlay --extra-packages <every library package>, and writes:
    target/generated-sources/android-r/**/R.java  (app package + library packages)
    target/android/resources.ap_                  (binary resources for Robolectric)
    target/android/AndroidManifest.xml            (the app manifest, used by Robolectric)
    target/generated-test-resources/android/com/android/tools/test_config.properties
      (android_merged_manifest, android_resource_apk, android_custom_package)
  Options (key=value): manifest=, res= (comma-separated), assets=, gen=, testres=, package=,
  staged= (see stage)

stage (part of resources when staged=DIR is given)
  Fills DIR with symbolic links to every .kt file of src/main/java except those that
  staging.txt names (a path relative to the app package's folder per line, a folder ending
  in '/' leaves out all below it, '#' starts a comment): kotlinc compiles DIR.
"""
import os
import re
import shutil
import subprocess
import sys
import time
import xml.etree.ElementTree as ET
import zipfile
from collections import defaultdict

ROOT = os.path.abspath(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
DEPS_FILE = os.path.join(ROOT, 'android-deps.txt')
LOCK_FILE = os.path.join(ROOT, 'android-deps.lock')
WORK = os.path.join(ROOT, 'target', 'android')
FRAMEWORK_RES = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
FRAMEWORK_API = 29  # Debian's android-framework-res 1:10.0.0 = Android 10
AGG_GROUP = 'android.deps'
AAR_PREFIX = 'aar.'  # groupId prefix of the jars made from AARs
AGG_VERSION = 'local'


def log(*a):
    print('[android]', *a, flush=True)


def die(msg):
    print('[android] ERROR: ' + msg, file=sys.stderr, flush=True)
    sys.exit(1)


# --------------------------------------------------------------------------- maven helpers

def local_repo():
    r = os.environ.get('MAVEN_REPO_LOCAL')
    if r:
        return r
    for s in (os.path.expanduser('~/.m2/settings.xml'),):
        if os.path.exists(s):
            m = re.search(r'<localRepository>\s*([^<\s]+)\s*</localRepository>', open(s, encoding='utf-8').read())
            if m:
                return os.path.expanduser(m.group(1))
    return os.path.expanduser('~/.m2/repository')


REPO = local_repo()


def repo_path(g, a, v, ext, classifier=None):
    name = '%s-%s%s.%s' % (a, v, ('-' + classifier) if classifier else '', ext)
    return os.path.join(REPO, g.replace('.', '/'), a, v, name)


def mvn_fetch(artifacts, what):
    """Download artifacts [(g,a,v,ext)] into the local repository with `mvn dependency:copy`
    (the files only, nothing transitive). Maven still reads each artifact's POM there; one whose POM it
    cannot read (it imports a BOM that is not served) is fetched alone with
    `dependency:get -Dtransitive=false`. Returns the set of artifacts the repository does not serve."""
    todo = sorted(set(artifacts))
    if not todo:
        return set()
    os.makedirs(WORK, exist_ok=True)
    log('mvn: fetching %d %s' % (len(todo), what))
    missing = set()
    for attempt in range(30):
        todo = [x for x in todo if not os.path.exists(repo_path(*x)) and x not in missing]
        if not todo:
            break
        items = ''.join('<artifactItem><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                        '<type>%s</type></artifactItem>' % x for x in todo)
        tmp_out = os.path.join(WORK, 'fetched')
        pom = ('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
               '<groupId>android.fetch</groupId><artifactId>fetch</artifactId><version>0</version><packaging>pom</packaging>'
               '<build><plugins><plugin><groupId>org.apache.maven.plugins</groupId>'
               '<artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>'
               '<configuration><outputDirectory>%s</outputDirectory><artifactItems>%s</artifactItems></configuration>'
               '</plugin></plugins></build></project>' % (tmp_out, items))
        pf = os.path.join(WORK, 'fetch-pom.xml')
        with open(pf, 'w') as f:
            f.write(pom)
        cmd = ['mvn', '-B', '-q', '-f', pf, 'dependency:copy']
        if os.environ.get('MAVEN_REPO_LOCAL'):
            cmd.append('-Dmaven.repo.local=' + REPO)
        p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        shutil.rmtree(tmp_out, ignore_errors=True)
        if p.returncode == 0:
            break
        bad = set()
        for m in re.finditer(r'(?:Could not find artifact|Failure to find|Could not resolve artifact) ([\w.\-]+):([\w.\-]+):(\w+):([\w.\-]+)', p.stdout):
            bad.add((m.group(1), m.group(2), m.group(4), m.group(3)))
        for m in re.finditer(r'([\w.\-]+):([\w.\-]+):(\w+):([\w.\-]+) was not found in', p.stdout):
            bad.add((m.group(1), m.group(2), m.group(4), m.group(3)))
        desc = re.findall(r'Failed to read artifact descriptor for ([\w.\-]+):([\w.\-]+):(\w+):([\w.\-]+)', p.stdout)
        if desc:
            # its POM imports/inherits something unserved: fetch the file alone, without its descriptor
            for g, a, t, v in set(desc):
                cmd1 = ['mvn', '-B', '-q', 'dependency:get', '-Dtransitive=false', '-Dartifact=%s:%s:%s:%s' % (g, a, v, t)]
                if os.environ.get('MAVEN_REPO_LOCAL'):
                    cmd1.append('-Dmaven.repo.local=' + REPO)
                p1 = subprocess.run(cmd1, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, cwd=WORK)
                if p1.returncode != 0:
                    bad.add((g, a, v, t))
            bad -= set((g, a, v, t) for g, a, t, v in desc if os.path.exists(repo_path(g, a, v, t)))
            # the unserved import itself is not an artifact we asked for
            bad = set(x for x in bad if x in set(todo))
            missing |= bad
            continue
        if not bad:
            die('mvn fetch failed:\n' + p.stdout[-4000:])
        missing |= bad
    UNSERVED.update(missing)
    return missing


# --------------------------------------------------------------------------- versions

def vkey(v):
    """Rough Maven/Gradle version ordering."""
    parts = re.split(r'[.\-]', v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((3, int(p), ''))
        else:
            m = re.match(r'([a-zA-Z]+)(\d*)', p)
            q = (m.group(1) if m else p).lower()
            n = int(m.group(2)) if m and m.group(2) else 0
            rank = {'dev': 0, 'alpha': 0, 'a': 0, 'beta': 1, 'b': 1, 'm': 1, 'milestone': 1, 'rc': 2, 'cr': 2,
                    'snapshot': 1, 'final': 3, 'ga': 3, 'release': 3}.get(q, 2)
            key.append((rank, n, q))
    while key and key[-1] == (3, 0, ''):
        key.pop()
    return key


def vmax(vs):
    return max(vs, key=vkey)


def range_pick(v):
    v = v.strip()
    if not v or v[0] not in '[(':
        return v
    inner = v[1:-1]
    parts = [p.strip() for p in inner.split(',')]
    if len(parts) == 1:
        return parts[0]
    if parts[0]:
        return parts[0]
    return parts[1]


# --------------------------------------------------------------------------- POM model

NS = '{http://maven.apache.org/POM/4.0.0}'
UNSERVED = set()  # (g, a, v, ext) that the repository does not have
WARNED = set()
_pom_cache = {}


def _t(el, tag):
    if el is None:
        return None
    x = el.find(NS + tag)
    if x is None:
        x = el.find(tag)
    return x.text.strip() if x is not None and x.text else None


def _all(el, path):
    if el is None:
        return []
    r = el.findall('/'.join(NS + p for p in path.split('/')))
    return r or el.findall(path)


class Pom:
    pass


def load_pom(g, a, v, need, aux=None):
    """Return Pom or None if it (or a parent / imported BOM) is not in the local repo yet.
    A missing POM of the node itself goes to `need`, a missing parent/BOM to `aux` (default: need)."""
    key = (g, a, v)
    if aux is None:
        aux = need
    if key in _pom_cache:
        return _pom_cache[key]
    path = repo_path(g, a, v, 'pom')
    if not os.path.exists(path):
        need.add((g, a, v, 'pom'))
        return None
    raw = open(path, 'rb').read().decode('utf-8', 'replace')
    try:
        root = ET.fromstring(raw.encode('utf-8'))
    except ET.ParseError:
        root = ET.fromstring(re.sub(r'<\?xml[^>]*>', '', raw))
    p = Pom()
    p.gradle = 'published-with-gradle-metadata' in raw
    p.packaging = _t(root, 'packaging') or 'jar'
    parent = root.find(NS + 'parent')
    if parent is None:
        parent = root.find('parent')
    props = {}
    dm = {}
    p.parent = None
    if parent is not None:
        pg, pa, pv = _t(parent, 'groupId'), _t(parent, 'artifactId'), _t(parent, 'version')
        pp = load_pom(pg, pa, pv, aux)
        if pp is None:
            return None
        props.update(pp.props)
        dm.update(pp.dm)
        p.parent = (pg, pa, pv)
    p.g = _t(root, 'groupId') or (p.parent[0] if p.parent else g)
    p.v = _t(root, 'version') or (p.parent[2] if p.parent else v)
    for pr in _all(root, 'properties'):
        for c in pr:
            props[c.tag.replace(NS, '')] = (c.text or '').strip()
    props.update({'project.version': p.v, 'pom.version': p.v, 'version': p.v, 'project.groupId': p.g,
                  'pom.groupId': p.g, 'project.artifactId': a})
    if p.parent:
        props.update({'project.parent.version': p.parent[2], 'project.parent.groupId': p.parent[0]})
    p.props = props

    def interp(s):
        if s is None:
            return None
        for _ in range(10):
            n = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
            if n == s:
                break
            s = n
        return s

    own_dm = {}
    for d in _all(root, 'dependencyManagement/dependencies/dependency'):
        dg, da, dv = interp(_t(d, 'groupId')), interp(_t(d, 'artifactId')), interp(_t(d, 'version'))
        if _t(d, 'scope') == 'import' and (_t(d, 'type') == 'pom'):
            if (dg, da, dv, 'pom') in UNSERVED:
                log('warning: %s:%s:%s imports BOM %s:%s:%s, which is not served: ignored' % (g, a, v, dg, da, dv))
                continue
            bom = load_pom(dg, da, dv, aux)
            if bom is None:
                return None
            for k, val in bom.dm.items():
                dm.setdefault(k, val)
            continue
        if dv:
            dm[(dg, da)] = dv
            own_dm[(dg, da)] = range_pick(dv)
    p.dm = dm
    p.constraints = own_dm if p.gradle else {}
    deps = []
    for d in _all(root, 'dependencies/dependency'):
        dg, da = interp(_t(d, 'groupId')), interp(_t(d, 'artifactId'))
        dv = interp(_t(d, 'version')) or dm.get((dg, da))
        scope = _t(d, 'scope') or 'compile'
        optional = (_t(d, 'optional') or 'false') == 'true'
        excl = set()
        for e in _all(d, 'exclusions/exclusion'):
            excl.add((interp(_t(e, 'groupId')) or '*', interp(_t(e, 'artifactId')) or '*'))
        deps.append((dg, da, range_pick(dv) if dv else None, scope, optional, frozenset(excl),
                     interp(_t(d, 'classifier'))))
    p.deps = deps
    _pom_cache[key] = p
    return p


# --------------------------------------------------------------------------- android-deps.txt

def read_deps_file():
    roots, boms, forced, excludes = [], [], {}, set()
    if not os.path.exists(DEPS_FILE):
        die('missing ' + DEPS_FILE)
    for n, line in enumerate(open(DEPS_FILE, encoding='utf-8'), 1):
        line = line.split('#', 1)[0].strip()
        if not line:
            continue
        kind, _, coord = line.partition(' ')
        coord = coord.strip()
        parts = coord.split(':')
        if kind in ('main', 'test'):
            roots.append((kind, parts[0], parts[1], parts[2] if len(parts) > 2 else None))
        elif kind == 'bom':
            boms.append((parts[0], parts[1], parts[2]))
        elif kind == 'force':
            forced[(parts[0], parts[1])] = parts[2]
        elif kind == 'exclude':
            excludes.add((parts[0], parts[1] if len(parts) > 1 else '*'))
        else:
            die('%s:%d: unknown line kind %r (use main/test/bom/force/exclude)' % (DEPS_FILE, n, kind))
    return roots, boms, forced, excludes


def excluded(g, a, excl):
    for eg, ea in excl:
        if (eg == '*' or eg == g) and (ea == '*' or ea == a):
            return True
    return False


# --------------------------------------------------------------------------- resolve

def resolve_graph():
    roots, boms, forced, gexcl = read_deps_file()
    # 1. BOM versions
    for _ in range(20):
        need = set()
        bom_dm = {}
        for g, a, v in boms:
            b = load_pom(g, a, v, need)
            if b:
                for k, val in b.dm.items():
                    bom_dm.setdefault(k, range_pick(val))
        if not need:
            break
        mvn_fetch(need, 'BOM POMs')
    root_nodes = []
    for kind, g, a, v in roots:
        v = v or forced.get((g, a)) or bom_dm.get((g, a))
        if not v:
            die('no version for %s:%s (give one or add a bom line)' % (g, a))
        root_nodes.append((kind, g, a, v))

    bom_cons = {}
    for g, a, v in boms:  # a BOM acts like Gradle's platform(): its versions are constraints
        for k, val in load_pom(g, a, v, set()).dm.items():
            bom_cons[k] = range_pick(val)
    selected = {}
    unserved = set()
    for it in range(60):
        need, aux = set(), set()
        cand = defaultdict(set)
        cons = defaultdict(set)
        reach = {'main': set(), 'test': set()}
        for kind, g, a, v in root_nodes:
            cand[(g, a)].add(v)
        for kind in ('main', 'test'):
            seen = defaultdict(list)  # ga -> exclusion sets already expanded
            stack = [((g, a), frozenset()) for k, g, a, v in root_nodes if k == kind or kind == 'test']
            while stack:
                ga, ex = stack.pop()
                if excluded(ga[0], ga[1], gexcl):
                    continue
                if any(prev <= ex for prev in seen[ga]):
                    continue
                seen[ga].append(ex)
                reach[kind].add(ga)
                v = selected.get(ga) or vmax(cand[ga])
                pom = load_pom(ga[0], ga[1], v, need, aux)
                if pom is None:
                    continue
                for cg, cv in pom.constraints.items():
                    cons[cg].add(cv)
                for dg, da, dv, scope, optional, dex, cls in pom.deps:
                    if scope not in ('compile', 'runtime') or optional:
                        continue
                    if excluded(dg, da, ex) or excluded(dg, da, gexcl):
                        continue
                    if not dv:
                        w = 'warning: %s:%s:%s names %s:%s without a version (Gradle platform); skipped' % (
                            ga[0], ga[1], v, dg, da)
                        if w not in WARNED:
                            WARNED.add(w)
                            log(w)
                        continue
                    cand[(dg, da)].add(dv)
                    stack.append(((dg, da), ex | dex))
        new = {}
        for ga in reach['main'] | reach['test']:
            vs = set(cand[ga]) | cons.get(ga, set())
            if ga in bom_cons:
                vs.add(bom_cons[ga])
            new[ga] = forced.get(ga) or forced.get((ga[0], '*')) or vmax(vs)
        fetch = set(aux)
        for ga, v in new.items():
            if not os.path.exists(repo_path(ga[0], ga[1], v, 'pom')):
                fetch.add((ga[0], ga[1], v, 'pom'))
        fetch -= unserved | UNSERVED
        if fetch:
            unserved |= mvn_fetch(fetch, 'POMs (round %d)' % (it + 1))
            selected = new
            continue
        if new == selected:
            bad = sorted('%s:%s:%s' % (ga[0], ga[1], v) for ga, v in selected.items()
                         if (ga[0], ga[1], v, 'pom') in unserved)
            bad_aux = sorted('%s:%s:%s' % (g, a, v) for g, a, v, t in aux if (g, a, v, t) in UNSERVED)
            if bad or bad_aux:
                die('not served by the repository: %s\n  choose other versions (force g:a:v in android-deps.txt)'
                    % ', '.join(bad + bad_aux))
            return selected, reach, root_nodes
        selected = new
    die('resolution did not converge')


def cmd_resolve():
    t0 = time.time()
    selected, reach, roots = resolve_graph()
    # kinds and binaries
    need = set()
    entries = []
    for ga in sorted(selected):
        g, a = ga
        v = selected[ga]
        pom = load_pom(g, a, v, set())
        pk = pom.packaging
        if pk == 'pom':
            kind = 'pom'
        elif pk == 'aar':
            kind = 'aar'
        else:
            kind = 'jar'
        scope = 'main' if ga in reach['main'] else 'test'
        entries.append({'g': g, 'a': a, 'v': v, 'kind': kind, 'scope': scope})
        if kind in ('aar', 'jar') and not os.path.exists(repo_path(g, a, v, kind)):
            need.add((g, a, v, kind))
    miss = mvn_fetch(need, 'binaries')
    # a POM that does not say <packaging>aar</packaging> but only an .aar is published
    retry = set((g, a, v, 'aar') for g, a, v, t in miss if t == 'jar')
    if retry:
        got = retry - mvn_fetch(retry, 'AARs instead of missing jars')
        for e in entries:
            if (e['g'], e['a'], e['v'], 'aar') in got:
                e['kind'] = 'aar'
                miss.discard((e['g'], e['a'], e['v'], 'jar'))
    if miss:
        die('binaries not served: ' + ', '.join('%s:%s:%s:%s' % x for x in sorted(miss)))
    # fake jars for AARs
    for e in entries:
        if e['kind'] != 'aar':
            continue
        aar = repo_path(e['g'], e['a'], e['v'], 'aar')
        out = repo_path(AAR_PREFIX + e['g'], e['a'], e['v'], 'jar')
        e['has_classes'] = make_classes_jar(aar, out)
        with open(repo_path(AAR_PREFIX + e['g'], e['a'], e['v'], 'pom'), 'w') as f:
            f.write('<?xml version="1.0" encoding="UTF-8"?>\n<!-- classes of the AAR %s:%s:%s, made by tools/android.py -->\n'
                    '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><packaging>jar</packaging>'
                    '</project>\n' % (e['g'], e['a'], e['v'], AAR_PREFIX + e['g'], e['a'], e['v']))
        with zipfile.ZipFile(aar) as z:
            names = set(z.namelist())
            e['has_res'] = any(n.startswith('res/') and not n.endswith('/') for n in names)
            e['has_assets'] = any(n.startswith('assets/') and not n.endswith('/') for n in names)
            e['package'] = manifest_package(z.read('AndroidManifest.xml')) if 'AndroidManifest.xml' in names else None
    # aggregator POMs
    art = project_artifact_id()
    for scope in ('main', 'test'):
        deps = []
        for e in entries:
            if e['scope'] != scope or e['kind'] == 'pom':
                continue
            if e['kind'] == 'aar' and not e['has_classes']:
                continue
            grp = (AAR_PREFIX + e['g']) if e['kind'] == 'aar' else e['g']
            deps.append('    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                        '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                        '</dependency>' % (grp, e['a'], e['v']))
        pom = ('<?xml version="1.0" encoding="UTF-8"?>\n<!-- generated by tools/android.py resolve -->\n'
               '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>\n'
               '  <groupId>%s</groupId><artifactId>%s-%s</artifactId><version>%s</version><packaging>pom</packaging>\n'
               '  <dependencies>\n%s\n  </dependencies>\n</project>\n' % (AGG_GROUP, art, scope, AGG_VERSION, '\n'.join(deps)))
        p = repo_path(AGG_GROUP, '%s-%s' % (art, scope), AGG_VERSION, 'pom')
        os.makedirs(os.path.dirname(p), exist_ok=True)
        with open(p, 'w') as f:
            f.write(pom)
    with open(LOCK_FILE, 'w') as f:
        f.write('# generated by tools/android.py resolve from android-deps.txt; do not edit\n')
        f.write('# scope kind group:artifact:version [package]\n')
        for e in entries:
            # the package is listed only for AARs with classes: those (may) reference their own R
            pkg = e.get('package') if e.get('has_classes') else None
            f.write('%s %s %s:%s:%s%s\n' % (e['scope'], e['kind'], e['g'], e['a'], e['v'],
                                           (' ' + pkg) if pkg else ''))
    n_aar = sum(1 for e in entries if e['kind'] == 'aar')
    log('resolved %d artifacts (%d AARs, %d jars) in %.1fs; wrote %s and %s' % (
        len(entries), n_aar, sum(1 for e in entries if e['kind'] == 'jar'), time.time() - t0,
        os.path.relpath(LOCK_FILE, ROOT), 'aggregators %s:%s-{main,test}:%s' % (AGG_GROUP, art, AGG_VERSION)))


def project_artifact_id():
    root = ET.parse(os.path.join(ROOT, 'pom.xml')).getroot()
    return _t(root, 'artifactId')


def make_classes_jar(aar, out):
    """classes.jar + libs/*.jar of the AAR -> out. Returns True if it holds any class."""
    if os.path.exists(out) and os.path.getmtime(out) >= os.path.getmtime(aar):
        with zipfile.ZipFile(out) as z:
            return any(n.endswith('.class') for n in z.namelist())
    has = False
    seen = set()
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tmp = out + '.tmp'
    with zipfile.ZipFile(aar) as z, zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as zo:
        inner = ['classes.jar'] + sorted(n for n in z.namelist() if n.startswith('libs/') and n.endswith('.jar'))
        for name in inner:
            if name not in z.namelist():
                continue
            import io
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as zi:
                for info in zi.infolist():
                    if info.filename in seen or info.is_dir():
                        continue
                    seen.add(info.filename)
                    if info.filename.endswith('.class'):
                        has = True
                    zo.writestr(info.filename, zi.read(info.filename))
    os.replace(tmp, out)
    return has


def manifest_package(data):
    try:
        root = ET.fromstring(data)
        return root.get('package')
    except ET.ParseError:
        m = re.search(rb'package="([^"]+)"', data)
        return m.group(1).decode() if m else None


# --------------------------------------------------------------------------- resources

ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def framework_attrs():
    cache = os.path.join(WORK, 'framework-attrs.txt')
    if os.path.exists(cache):
        return set(open(cache).read().split())
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK_RES], stdout=subprocess.PIPE,
                         stderr=subprocess.DEVNULL, text=True).stdout
    names = set(re.findall(r'spec resource 0x01\w+ android:attr/(\w+)', out))
    # all framework resource names by type, for references like @android:style/...
    allres = set(re.findall(r'spec resource 0x01\w+ android:(\w+/\w+)', out))
    os.makedirs(WORK, exist_ok=True)
    with open(cache, 'w') as f:
        f.write('\n'.join(sorted(names)))
    with open(os.path.join(WORK, 'framework-res.txt'), 'w') as f:
        f.write('\n'.join(sorted(allres)))
    return names


def framework_res():
    framework_attrs()
    return set(open(os.path.join(WORK, 'framework-res.txt')).read().split())


def qualifier_api(dirname):
    m = re.search(r'-v(\d+)(?:-|$)', dirname)
    return int(m.group(1)) if m else 0


def sanitize_values(path, attrs, fres):
    """Remove android:X attrs/items that API-29 framework-res does not define."""
    text = open(path, encoding='utf-8').read()
    orig = text
    # aapt2 shorthand <id name="x"/> -> aapt1 <item type="id" name="x"/>
    text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)

    def bad_attr(name):
        return name not in attrs

    # <attr name="android:foo"/> or <attr name="android:foo"></attr> inside declare-styleable
    text = re.sub(r'<attr\s+name="android:(\w+)"\s*(?:/>|>\s*</attr>)',
                  lambda m: '' if bad_attr(m.group(1)) else m.group(0), text)
    # <item name="android:foo">...</item> in styles
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)',
                  lambda m: '' if bad_attr(m.group(1)) else m.group(0), text, flags=re.S)

    # references to framework resources that do not exist: @android:type/name, ?android:attr/name
    def ref_ok(m):
        typ, name = m.group(2), m.group(3)
        if m.group(1) == '?':
            return name in attrs
        return ('%s/%s' % (typ, name)) in fres

    def drop_items_with_bad_refs(t):
        def item(m):
            body = m.group(0)
            for r in re.finditer(r'([@?])android:(\w+)/(\w+)', body):
                if not ref_ok(r):
                    return ''
            return body
        return re.sub(r'<item\b[^>]*?(?:/>|>.*?</item>)', item, t, flags=re.S)

    text = drop_items_with_bad_refs(text)
    if text != orig:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
        return True
    return False


def xml_uses_bad(path, attrs, fres):
    """For non-values XML (layouts, drawables...): True if it uses android: attrs or refs API 29 lacks."""
    try:
        data = open(path, encoding='utf-8').read()
    except UnicodeDecodeError:
        return False
    for m in re.finditer(r'\bandroid:(\w+)\s*=', data):
        if m.group(1) not in attrs:
            return True
    for m in re.finditer(r'([@?])android:(\w+)/(\w+)', data):
        typ, name = m.group(2), m.group(3)
        if m.group(1) == '?' and name not in attrs:
            return True
        if m.group(1) == '@' and '%s/%s' % (typ, name) not in fres:
            return True
    if 'aapt:attr' in data:
        return True
    return False


def read_lock():
    if not os.path.exists(LOCK_FILE):
        die('missing %s: run "python3 tools/android.py resolve" first' % LOCK_FILE)
    libs = []
    for line in open(LOCK_FILE):
        if line.startswith('#') or not line.strip():
            continue
        parts = line.split()
        scope, kind, coord = parts[:3]
        pkg = parts[3] if len(parts) > 3 else None
        g, a, v = coord.split(':')
        libs.append({'scope': scope, 'kind': kind, 'g': g, 'a': a, 'v': v, 'package': pkg})
    return libs


def app_manifest_package(manifest):
    return ET.parse(manifest).getroot().get('package')


def cmd_resources(argv):
    t0 = time.time()
    opts = dict(a.split('=', 1) for a in argv if '=' in a)
    manifest = os.path.abspath(opts.get('manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml')))
    app_res = [os.path.abspath(p) for p in opts.get('res', os.path.join(ROOT, 'src/main/res')).split(',') if os.path.isdir(p)]
    app_assets = os.path.abspath(opts.get('assets', os.path.join(ROOT, 'src/main/assets')))
    gen = os.path.abspath(opts.get('gen', os.path.join(ROOT, 'target/generated-sources/android-r')))
    test_res = os.path.abspath(opts.get('testres', os.path.join(ROOT, 'target/generated-test-resources/android')))
    custom_pkg = opts.get('package') or app_manifest_package(manifest)
    if opts.get('staged'):
        stage(os.path.abspath(opts['staged']), custom_pkg)
    if not shutil.which('aapt') or not os.path.exists(FRAMEWORK_RES):
        die('needs Debian\'s aapt and %s: apt-get install -y aapt android-framework-res' % FRAMEWORK_RES)
    attrs = framework_attrs()
    fres = framework_res()
    libs = [l for l in read_lock() if l['kind'] == 'aar']
    resdir = os.path.join(WORK, 'libres')
    if os.path.isdir(resdir):
        shutil.rmtree(resdir)
    assets_dir = os.path.join(WORK, 'assets')
    if os.path.isdir(assets_dir):
        shutil.rmtree(assets_dir)
    os.makedirs(resdir)
    os.makedirs(assets_dir)
    lib_res_dirs, packages, dropped, patched = [], [], [], []
    for l in libs:
        aar = repo_path(l['g'], l['a'], l['v'], 'aar')
        if not os.path.exists(aar):
            die('missing %s: run "python3 tools/android.py resolve"' % aar)
        d = os.path.join(resdir, '%s__%s' % (l['g'], l['a']))
        with zipfile.ZipFile(aar) as z:
            members = [n for n in z.namelist() if (n.startswith('res/') or n.startswith('assets/')) and not n.endswith('/')]
            if not members:
                if l['package']:
                    packages.append(l['package'])
                continue
            for n in members:
                if n.startswith('assets/'):
                    target = os.path.join(assets_dir, n[len('assets/'):])
                else:
                    sub = n.split('/')[1]
                    if qualifier_api(sub) > FRAMEWORK_API:
                        dropped.append('%s:%s' % (l['a'], n))
                        continue
                    target = os.path.join(d, n)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, 'wb') as f:
                    f.write(z.read(n))
        if os.path.isdir(os.path.join(d, 'res')):
            for dirpath, _, files in os.walk(os.path.join(d, 'res')):
                for fn in files:
                    p = os.path.join(dirpath, fn)
                    if not fn.endswith('.xml'):
                        continue
                    if os.path.basename(dirpath).startswith('values'):
                        if sanitize_values(p, attrs, fres):
                            patched.append(os.path.relpath(p, resdir))
                    elif xml_uses_bad(p, attrs, fres):
                        # a layout/drawable that needs a newer framework: leave it out (listed in
                        # target/android/resources-report.txt; none in the current dependency set)
                        os.remove(p)
                        dropped.append(os.path.relpath(p, resdir))
            lib_res_dirs.append(os.path.join(d, 'res'))
        if l['package']:
            packages.append(l['package'])
    packages = sorted(set(p for p in packages if p and p != custom_pkg))
    # aapt
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    apk = os.path.join(WORK, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK_RES, '-J', gen, '-F', apk, '--custom-package', custom_pkg]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    # first -S has priority: app res first, then libraries
    for r in app_res + lib_res_dirs:
        cmd += ['-S', r]
    assets = [x for x in (app_assets,) if os.path.isdir(x)]
    if os.listdir(assets_dir):
        assets.append(assets_dir)
    for x in assets:
        cmd += ['-A', x]
    with open(os.path.join(WORK, 'aapt-cmd.txt'), 'w') as f:
        f.write(' '.join(cmd))
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    with open(os.path.join(WORK, 'aapt.log'), 'w') as f:
        f.write(p.stdout)
    if p.returncode != 0:
        die('aapt failed (see %s):\n%s' % (os.path.join(WORK, 'aapt.log'), p.stdout[-6000:]))
    shutil.copy(manifest, os.path.join(WORK, 'AndroidManifest.xml'))
    # Robolectric config (what AGP writes for unitTests.includeAndroidResources=true). Robolectric 4.18's
    # DefaultManifestFactory reads only these three keys; in its (default) binary resources mode the
    # resources and the assets come from the apk.
    cfg_dir = os.path.join(test_res, 'com', 'android', 'tools')
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(WORK, 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % custom_pkg)
    with open(os.path.join(WORK, 'resources-report.txt'), 'w') as f:
        f.write('dropped (need API > %d):\n  ' % FRAMEWORK_API + '\n  '.join(dropped) + '\n')
        f.write('patched values files:\n  ' + '\n  '.join(patched) + '\n')
        f.write('R packages: %s %s\n' % (custom_pkg, ' '.join(packages)))
    nr = sum(len(fs) for _, _, fs in os.walk(gen))
    log('aapt: %d library res dirs, %d R.java files, %d files dropped, %d values files patched, %.1fs' % (
        len(lib_res_dirs), nr, len(dropped), len(patched), time.time() - t0))


def stage(staged, package):
    src = os.path.join(ROOT, 'src', 'main', 'java')
    base = package.replace('.', '/') + '/'
    out = []
    with open(os.path.join(ROOT, 'staging.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                out.append(line)
    if os.path.isdir(staged):
        shutil.rmtree(staged)
    n = 0
    for dirpath, _, files in os.walk(src):
        for fn in files:
            p = os.path.join(dirpath, fn)
            rel = os.path.relpath(p, src).replace(os.sep, '/')
            short = rel[len(base):] if rel.startswith(base) else rel
            if not fn.endswith('.kt') or any(short == o or (o.endswith('/') and short.startswith(o)) for o in out):
                continue
            t = os.path.join(staged, rel)
            os.makedirs(os.path.dirname(t), exist_ok=True)
            os.symlink(p, t)
            n += 1
    log('stage: %d source files, %d staging entries left out' % (n, len(out)))


def main():
    if len(sys.argv) < 2 or sys.argv[1] not in ('resolve', 'resources'):
        print(__doc__)
        sys.exit(2)
    if sys.argv[1] == 'resolve':
        cmd_resolve()
    else:
        cmd_resources(sys.argv[2:])


if __name__ == '__main__':
    main()
