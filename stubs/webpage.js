// Stand-in for the e-invoice web page (a host this machine lacks): sends the page's JSON messages to the
// tool's local WebSocket API on one connection, prints each reply and, for a sign reply, verifies every
// signValue item (SHA1withRSA) with the certificate in certRaw over the data it sent.
// Run: node --experimental-websocket stubs/webpage.js [--url ws://localhost:8004] STEP...
//   STEP: getCert | uploadCert | sign:DATA1,DATA2 (the serial from the last cert reply; DATA items are texts
//   sent Base64 encoded; an empty item is sent as empty) | finish:MESSAGE_CODE | json:{...} (sent as it is)
// For wss://localhost:8006 with the tool's self-signed key, set NODE_TLS_REJECT_UNAUTHORIZED=0.
const crypto = require('crypto');

const args = process.argv.slice(2);
let url = 'ws://localhost:8004';
if (args[0] === '--url') {
  url = args[1];
  args.splice(0, 2);
}
let serial = '';
let sentData = [];

function message(step) {
  const [type, rest] = [step.split(':')[0], step.slice(step.indexOf(':') + 1)];
  if (type === 'json') return rest;
  if (type === 'sign') {
    sentData = rest.split(',');
    const dataSign = sentData.map((d) => Buffer.from(d).toString('base64')).join(' ');
    return JSON.stringify({ token: 'Token', type: 'sign', dataSign, serialToCheck: serial });
  }
  if (type === 'finish') return JSON.stringify({ token: 'Token', type: 'finish', messageCode: rest });
  return JSON.stringify({ token: 'Token', type });
}

function verify(reply) {
  const certRaw = reply.certRaw;
  const cert = new crypto.X509Certificate(Buffer.from(certRaw.slice(certRaw.lastIndexOf(',') + 1), 'base64'));
  reply.signValue.split(' ').forEach((sig, i) => {
    const ok = crypto.verify('sha1', Buffer.from(sentData[i]), cert.publicKey, Buffer.from(sig, 'base64'));
    console.log(`signature ${i + 1} over "${sentData[i]}": ${ok ? 'verified' : 'NOT VERIFIED'}`);
  });
}

setTimeout(() => {
  console.log('no reply in 5 minutes');
  process.exit(1);
}, 300000);
const socket = new WebSocket(url);
socket.onopen = () => next();
socket.onmessage = (event) => {
  console.log('reply: ' + event.data);
  const reply = JSON.parse(event.data);
  if (reply.serial) serial = reply.serial;
  if (reply.signValue) verify(reply);
  next();
};
socket.onclose = () => {
  console.log('closed');
  process.exit(0);
};
socket.onerror = (e) => console.log('error: ' + (e.message || e.type));

function next() {
  const step = args.shift();
  if (step === undefined) {
    socket.close();
    return;
  }
  const text = message(step);
  console.log('sent: ' + text);
  socket.send(text);
  // steps that get no reply (finish, or a message the tool ignores) go on after a short wait
  if (step.startsWith('finish') || step.startsWith('json')) setTimeout(next, 1500);
}
